/*
 * Renders an oval annotation as the ellipse inscribed in the box spanned by its two corner points.
 * The box is taken after both corners pass through the shape's coordinate transform.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Oval;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.text.NumberFormat;

public class OvalRenderer extends RotatableShapeRenderer
{
	public OvalRenderer(final NumberFormat formatter, final NumberFormat heightFormat)
	{
		super(formatter, heightFormat);
	}

	@Override
	protected Shape createShape(final Annotation a, final RenderContext context)
	{
		final Oval oval = (Oval)a.getShape();
		final AnchorPosition anchor = context.getSourceSize();

		final PixelLocation pixel1 = new PixelLocation(oval.getFirstPoint(), anchor);
		final PixelLocation pixel2 = new PixelLocation(oval.getSecondPoint(), anchor);
		final CoordinateTransform transform = (CoordinateTransform)oval.getTransform(anchor).transform;

		final CanvasPoint deviceCoord1 = transform.transform(new CanvasPoint(pixel1.getX(), pixel1.getY()));
		final CanvasPoint deviceCoord2 = transform.transform(new CanvasPoint(pixel2.getX(), pixel2.getY()));

		// Using min and abs makes the corner order irrelevant. Canvas corners (10,20) and (40,5)
		// give x=10, y=5, width 30, height 15.
		return new Ellipse2D.Double(Math.min(deviceCoord1.getX(), deviceCoord2.getX()), Math.min(deviceCoord1.getY(),
				deviceCoord2.getY()), Math.abs(deviceCoord2.getX() - deviceCoord1.getX()), Math.abs(deviceCoord2.getY() -
				deviceCoord1.getY()));
	}

	@Override
	protected PixelLocation getCenter2(final AnnotationShape aShape, final AnchorPosition anchor)
	{
		return aShape.getPixelCenter(anchor);
	}
}
