/*
 * Renders a point annotation as a filled dot in the line colour at its anchor pixel, then its
 * text, and its handles only while it is being moved.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Point;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.Color;
import java.awt.Graphics;
import java.text.NumberFormat;

public class PointRenderer extends AnnotationTextRenderer
{
	public PointRenderer(final NumberFormat format, final NumberFormat heightFormat)
	{
		super(format, heightFormat);
	}

	@Override
	public void render(final AnnotationModel model, final Graphics g,
			final RenderContext context, final boolean isBeingMoved,
			final boolean showFillAndHighlight)
	{
		final Annotation annotation = model.getAnnotation();
		final AnnotationShape aShape = annotation.getShape();
		if (!(aShape instanceof Point))
		{
			throw new IllegalArgumentException("Invalid Annotation type");
		}

		final Point point = (Point)aShape;
		final PixelLocation anchorPoint = getAnchorLocation(aShape, context.getSourceSize());
		final int radius = point.getRadius();
		// An odd diameter of 2r+1 centres the dot on the anchor pixel, so radius 3 gives a 7-pixel
		// oval from x-3 to x+3.
		final int d = radius * 2 + 1;

		// The colour is set on the caller's graphics rather than a copy, so it stays set after
		// render returns.
		g.setColor(new Color(annotation.getLineColor()));
		g.fillOval(anchorPoint.getX() - radius, anchorPoint.getY() - radius, d, d);

		// Draw text (if any)
		drawAnnotationText(annotation, context, g);

		if (isBeingMoved)
		{
			drawAnnotation(model, context, g);
		}
	}

	protected PixelLocation getAnchorLocation(final AnnotationShape aShape, final AnchorPosition anchor)
	{
		// The relative x and y are scaled by the anchor size to give pixel coordinates.
		final Point point = (Point)aShape;
		return new PixelLocation(new RelativeLocation(point.getX(), point.getY()), anchor);
	}
}
