/*
 * Draws the vertex handles of a poly-point annotation: one 10-pixel green circle per point. The
 * selected vertex is filled and all others are outlined.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.viewer.component.annotations.model.MeasurableAnnotationModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

public class PolyPointHandleDrawer
{
	static void drawHandles(final MeasurableAnnotationModel model, final RenderContext context, final Graphics graphics)
	{
		Graphics2D g2 = (Graphics2D)graphics.create();
		AnchorPosition anchor = context.getSourceSize();

		g2.setStroke(new BasicStroke(1.0f));
		g2.setPaint(Color.GREEN);

		// Vertices are matched to the selection by coordinate equality; when nothing is selected,
		// equals(null) is false and every handle is drawn as an outline.
		Point2D.Double selectedHandle = model.getSelectedPoint();
		for (Point2D.Double point : ((PolyPointShape)model.getAnnotation().getShape()).getPoints())
		{
			if (point.equals(selectedHandle))
			{
				// Points are fractions of the source size. (0.25, 0.5) on 800×600 gives centre
				// (200,300), and the oval box starts at (195,295).
				final int x = (int)Math.round(point.x * anchor.getWidth()) - 5;
				final int y = (int)Math.round(point.y * anchor.getHeight()) - 5;
				g2.fillOval(x, y, 10, 10);
			}
			else
			{
				g2.drawOval((int)Math.round(point.x * anchor.getWidth()) - 5, (int)Math.round(point.y * anchor.getHeight()) - 5, 10,
						10);
			}
		}

		g2.dispose();
	}
}
