/*
 * Draws shape-based annotations in a fixed order: optional fill and highlight, then the outline,
 * then move handles while the annotation is dragged, then its text. Subclasses supply the geometry
 * through createShape. They may also change how the graphics copy, the stroke and the fill mask
 * are prepared through the copyGraphics, strokeShape and toArea hooks. Fill and outline work on a
 * private copy of the graphics, so the paint, stroke and hints set there do not reach the caller's
 * context.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.text.NumberFormat;

abstract class AbstractShapeRenderer extends AnnotationTextRenderer
{
	protected AbstractShapeRenderer(final NumberFormat format, final NumberFormat heightFormat)
	{
		super(format, heightFormat);
	}

	@Override
	public void render(final AnnotationModel model, final Graphics g,
			final RenderContext context, final boolean isBeingMoved,
			final boolean showFillAndHighlight)
	{
		// The copy is disposed at the end of render, while the handle and text steps below draw on
		// the caller's graphics instead.
		final Graphics2D g2 = (Graphics2D)g.create();

		final Annotation a = model.getAnnotation();
		final Shape shape = createShape(a, context);

		// Fill and highlight the shape area
		if (showFillAndHighlight)
		{
			fillShape(shape, a, context, g2);
		}

		// Draw the outline
		drawOutline(shape, a, context, g2);

		// Draw the specific annotation objects
		if (isBeingMoved)
		{
			drawAnnotation(model, context, g);
		}

		// Draw text (if any)
		drawAnnotationText(a, context, g);

		g2.dispose();
	}

	protected void fillShape(final Shape shape, final Annotation a, final RenderContext context,
			final Graphics2D g2)
	{
		// A colour value of -1 means that no highlight or fill is set.
		final boolean hasHighlight = (a.getHighlightColor() != -1);
		final boolean hasFill = (a.getFillColor() != -1);

		if ((hasHighlight) || (hasFill))
		{
			final Graphics2D g3 = (Graphics2D)g2.create();

			final Area mask = toArea(shape, a.getShape(), context.getSourceSize());
			if (hasHighlight)
			{
				final Color c = new Color(a.getHighlightColor());
				// The alpha comes from the opacity, which must lie in 0 to 255 or the Color
				// constructor throws.
				final Color c2 = new Color(c.getRed(), c.getGreen(), c.getBlue(),
						a.getHighlightOpacity());

				final MediaRegion bounds = context.getOffset();
				final Area r = new Area(new Rectangle(bounds.getX(), bounds.getY(),
						bounds.getWidth(), bounds.getHeight()));
				// XOR of the visible region with the mask leaves everything in the region outside
				// the shape: with bounds 0,0,100,100 and a circle inside, the highlight tints the
				// whole square except the circle.
				r.exclusiveOr(mask);

				g3.setPaint(c2);
				g3.fill(r);
			}

			if (hasFill)
			{
				final Color c = new Color(a.getFillColor());
				g3.setPaint(new Color(c.getRed(), c.getGreen(), c.getBlue(), a.getFillOpacity()));
				g3.fill(mask);
			}

			g3.dispose();
		}
	}

	protected void drawOutline(final Shape shape, final Annotation a,
			final RenderContext context, final Graphics2D g2)
	{
		final Graphics2D g3 = copyGraphics(g2, a.getShape(), context.getSourceSize());
		g3.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g3.setStroke(new BasicStroke(a.getLineWidth()));
		g3.setPaint(new Color(a.getLineColor()));
		strokeShape(g3, shape);
		g3.dispose();
	}

	protected Graphics2D copyGraphics(final Graphics2D g2, final AnnotationShape shape,
			final AnchorPosition anchor)
	{
		return (Graphics2D)g2.create();
	}

	protected void strokeShape(final Graphics2D g2, final Shape shape)
	{
		g2.draw(shape);
	}

	protected abstract Shape createShape(final Annotation a, final RenderContext context);

	protected Area toArea(final Shape shape, final AnnotationShape aShape, final AnchorPosition anchor)
	{
		return new Area(shape);
	}
}
