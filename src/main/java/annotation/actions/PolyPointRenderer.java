/*
 * Renders a set of points as dots in the line colour, after tinting the whole visible region when
 * a highlight colour is set, then adds move handles and text. Point coordinates are relative to
 * the source size, and the label shows how many points the set holds.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

public class PolyPointRenderer extends AnnotationTextRenderer
{
	public PolyPointRenderer(final NumberFormat format, final NumberFormat heightFormat)
	{
		super(format, heightFormat);
	}

	@Override
	public void render(final AnnotationModel apm, final Graphics g,
			final RenderContext context, final boolean isBeingMoved,
			final boolean showFillAndHighlight)
	{
		final AnchorPosition anchor = context.getSourceSize();

		final Annotation a = apm.getAnnotation();
		// A line width of zero or less still gives a dot radius of 1.
		final int radius = Math.max(a.getLineWidth(), 1);

		final Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Draw highlight, if any
		if (a.getHighlightColor() != -1)
		{
			final Color c = new Color(a.getHighlightColor());
			final Color c2 = new Color(c.getRed(), c.getGreen(), c.getBlue(), a
					.getHighlightOpacity());

			final MediaRegion bounds = context.getOffset();

			g2.setPaint(c2);
			// Unlike AbstractShapeRenderer, the highlight covers the whole region with no cut-out
			// around the points.
			g2.fill(new Area(new Rectangle(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds
					.getHeight())));
		}

		g2.setPaint(new Color(a.getLineColor()));

		final PolyPointShape ppShape = (PolyPointShape)a.getShape();
		for (final Point2D.Double point : ppShape.getPoints())
		{
			// Relative coordinates are scaled by the anchor size and truncated to int: point
			// (0.25, 0.5) on a 400 by 300 source with radius 2 gives an oval at 98,148 of size 4
			// by 4.
			g2.fillOval((int)(point.getX() * anchor.getWidth()) - radius, (int)(point.getY() * anchor
					.getHeight())
					- radius, radius * 2, radius * 2);
		}

		if (isBeingMoved)
		{
			drawAnnotation(apm, context, g);
		}

		// Draw text (if any)
		drawAnnotationText(a, context, g);

		g2.dispose();
	}

	@Override
	protected String getText(final Annotation a)
	{
		// A label "Area" on a set of five points becomes "Area (5)".
		return super.getText(a) + " ("
				+ ((PolyPointShape)a.getShape()).getPointCount() + ")";
	}

	@Override
	protected void drawVertices(final AnnotationModel apm, final RenderContext context, final Graphics g)
	{
		// Point sets draw no vertex handles
	}
}
