/*
 * Draws a connected poly-point annotation as an open polyline rather than a closed polygon. Both
 * the outline and the edge decorations skip the segment from the last point back to the first.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.ConnectedPolyPointShape;
import com.quatetix.mscope.viewer.component.annotations.model.ConnectedPolyAnnotationModel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

public class ConnectedPolylineRenderer extends PolygonAnnotationRenderer
{
	public ConnectedPolylineRenderer(final NumberFormat formatter, final NumberFormat heightFormat)
	{
		super(formatter, heightFormat);
	}

	@Override
	protected void strokeShape(final Graphics2D g2, final Shape shape)
	{
		// The shape must be a Polygon or this cast throws ClassCastException; drawPolyline, unlike
		// draw(Polygon), does not close the figure.
		Polygon poly = (Polygon)shape;
		g2.drawPolyline(poly.xpoints, poly.ypoints, poly.npoints);
	}

	@Override
	protected void drawPolygonEdges(final ConnectedPolyAnnotationModel polyModel, final RenderContext context, final Graphics g)
	{
		AnchorPosition anchor = context.getSourceSize();
		Pair bounds = polyModel.getRange();

		Annotation annotation = polyModel.getAnnotation();
		ConnectedPolyPointShape polyShape = (ConnectedPolyPointShape)annotation.getShape();

		// Each point is paired with its predecessor. Points A, B, C give drawEdge calls (A, null),
		// (B, A), (C, B). The first call has no previous point, and no call joins C back to A.
		Point2D.Double p2 = null;
		for (Point2D.Double p1 : polyShape.getPoints())
		{
			drawEdge(p1, p2, bounds, polyModel, anchor, g);
			p2 = p1;
		}
	}
}
