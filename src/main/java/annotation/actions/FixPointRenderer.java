/*
 * Renders a fix-point annotation as a solid ellipse around its centre, with radii taken from the
 * shape's radius point after it passes through the shape's coordinate transform.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.FixPointShape;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.text.NumberFormat;

public class FixPointRenderer extends RotatableShapeRenderer
{
	public FixPointRenderer(final NumberFormat formatter, final NumberFormat heightFormat)
	{
		super(formatter, heightFormat);
	}

	@Override
	protected Shape createShape(final Annotation a, final RenderContext context)
	{
		FixPointShape shape = (FixPointShape)a.getShape();
		AnchorPosition anchor = context.getSourceSize();

		PixelLocation pixel1 = new PixelLocation(shape.getCenter(), anchor);

		PixelLocation pixel2 = shape.getPixelRadiusPoint(anchor);
		CoordinateTransform transform = (CoordinateTransform)(shape.getTransform(anchor)).transform;

		PixelLocation deviceCoordinate = transform.transformPixel(pixel2.getX(), pixel2.getY());

		// Radii are the absolute distances from the centre to the transformed radius point; with
		// centre (50,40) and transformed point (58,37) they are 8 and 3.
		int radiusX = Math.abs(deviceCoordinate.getX() - pixel1.getX());
		int radiusY = Math.abs(deviceCoordinate.getY() - pixel1.getY());

		// These values are the top-left corner of the ellipse's bounding box, so the example gives
		// a box at 42,37 of size 16 by 6.
		int pixelCenterX = pixel1.getX() - radiusX;
		int pixelCenterY = pixel1.getY() - radiusY;

		return new Ellipse2D.Double(pixelCenterX, pixelCenterY, radiusX * 2, radiusY * 2);
	}

	@Override
	protected PixelLocation getCenter2(final AnnotationShape aShape, final AnchorPosition anchor)
	{
		return new PixelLocation(((FixPointShape)aShape).getCenter(), anchor);
	}

	@Override
	protected void strokeShape(final Graphics2D g2, final Shape shape)
	{
		// Drawing and then filling yields a solid disk with the outline stroke around its rim.
		g2.draw(shape);
		g2.fill(shape);
	}
}
