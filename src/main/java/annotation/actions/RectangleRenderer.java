/*
 * Renders a rectangle annotation as a four-corner Polygon. The Polygon is built in canvas space
 * from its two transformed corner points.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Rectangle;

import java.awt.Polygon;
import java.awt.Shape;
import java.text.NumberFormat;

public class RectangleRenderer extends RotatableShapeRenderer
{
	public RectangleRenderer(final NumberFormat formatter, final NumberFormat heightFormat)
	{
		super(formatter, heightFormat);
	}

	@Override
	protected Shape createShape(final Annotation a, final RenderContext context)
	{
		Rectangle rectShape = (Rectangle)a.getShape();
		AnchorPosition anchor = context.getSourceSize();

		PixelLocation pixel1 = new PixelLocation(rectShape.getFirstPoint(), anchor);
		PixelLocation pixel2 = new PixelLocation(rectShape.getSecondPoint(), anchor);
		CoordinateTransform transform = (CoordinateTransform)rectShape.getTransform(anchor).transform;

		CanvasPoint canvasP1 = transform.transform(new CanvasPoint(pixel1.getX(), pixel1.getY()));
		CanvasPoint canvasP2 = transform.transform(new CanvasPoint(pixel2.getX(), pixel2.getY()));

		Polygon rect = new Polygon();
		// The corners run p1, (x1,y2), p2, (x2,y1), a path around the rectangle without crossing.
		// Canvas points (10.4,20.6) and (30,5) give (10,21), (10,5), (30,5), (30,21).
		rect.addPoint((int)Math.round(canvasP1.getX()), (int)Math.round(canvasP1.getY()));
		rect.addPoint((int)Math.round(canvasP1.getX()), (int)Math.round(canvasP2.getY()));
		rect.addPoint((int)Math.round(canvasP2.getX()), (int)Math.round(canvasP2.getY()));
		rect.addPoint((int)Math.round(canvasP2.getX()), (int)Math.round(canvasP1.getY()));

		return rect;
	}

	@Override
	protected PixelLocation getCenter2(final AnnotationShape aShape, final AnchorPosition anchor)
	{
		return aShape.getPixelCenter(anchor);
	}
}
