/*
 * Turns a two-point annotation into a Line2D in pixel coordinates of the context's source image.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.AbstractDualPointShape;
import com.quatetix.mscope.common.media.annotation.Annotation;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.text.NumberFormat;

/**
 * Draws a line between the two points of its shape (a tape), with its text.
 */
public class LineRenderer extends AbstractShapeRenderer
{
	public LineRenderer(final NumberFormat formatter, final NumberFormat heightFormat)
	{
		super(formatter, heightFormat);
	}

	@Override
	protected Shape createShape(final Annotation a, final RenderContext context)
	{
		// Throws ClassCastException if the annotation's shape is not a two-point shape.
		final AbstractDualPointShape line = (AbstractDualPointShape)a.getShape();
		final AnchorPosition anchor = context.getSourceSize();
		// Both points are placed against the same source size, so the two ends share one
		// coordinate frame.
		final PixelLocation p1 = new PixelLocation(line.getFirstPoint(), anchor);
		final PixelLocation p2 = new PixelLocation(line.getSecondPoint(), anchor);
		return new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}
}
