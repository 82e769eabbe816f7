/*
 * Draws an annotation's label text and its vertex markers. drawAnnotationText builds up to two
 * text layouts and hands them to LabelRenderer.drawLabel at a location chosen by the annotation's
 * title placement. The first layout is the title, taken from the overridable getText; the second
 * is the measure text formatted with the two NumberFormats. drawAnnotation delegates to
 * drawVertices, which subclasses extend to add further drawing. Each method works on its own
 * Graphics2D copy and disposes it, so paint, stroke and hints set there do not reach the caller's
 * Graphics.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.TextPosition;
import com.quatetix.mscope.commonviewer.common.view.rendering.LabelRenderer;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An {@link AnnotationRenderer} that draws the annotation text.
 */
abstract class AnnotationTextRenderer implements AnnotationRenderer {

  /**
   * Format for length values in the measure text; together with areaFormat it is passed to
   * ModelChecks.formatMeasures on every label draw.
   */
  private final NumberFormat lengthFormat;
  private final NumberFormat areaFormat;

  protected AnnotationTextRenderer(NumberFormat lengthFormat, NumberFormat areaFormat) {
    this.lengthFormat = lengthFormat;
    this.areaFormat = areaFormat;
  }

  /**
   * Draws the annotation text.
   */
  void drawAnnotationText(Annotation annotation, RenderContext renderer, Graphics img) {
    // Nothing is drawn unless at least one of title, area or perimeter is enabled; returning
    // before the copy is created means nothing needs disposing.
    if (!(annotation.isShowTitle() || annotation.isShowArea() || annotation.isShowPerimeter())) {
      return;
    }

    // The copy supplies the font render context used to measure both text layouts, and is disposed
    // at the end.
    Graphics2D lines = (Graphics2D) img.create();
    String title = getText(annotation);
    // The measure line is added whenever this text is non-empty; no show flag is checked for it
    // here.
    String measure = ModelChecks.formatMeasures(annotation, lengthFormat, areaFormat);

    Font annoFont = new Font(annotation.getFontName(), annotation.getFontStyle(),
        annotation.getFontSize());

    // Title first, then measures; the array given to drawLabel keeps this order.
    List<TextLayout> textLayouts = new LinkedList<TextLayout>();

    // Check if the title should be displayed.
    if (!StringUtils2.isEmpty(title) &&
        annotation.isShowTitle()) {
      // A title is only laid out when it is non-empty and showing the title is enabled.
      TextLayout layout =
          new TextLayout(title, annoFont, lines.getFontRenderContext());
      textLayouts.add(layout);
    }

    if (!StringUtils2.isEmpty(measure)) {
      // Measures use the annotation font two points smaller, e.g. a 12 pt title gives 10 pt
      // measure text.
      TextLayout layout =
          new TextLayout(measure,
              annoFont.deriveFont((float) (annoFont.getSize() - 2)),
              lines.getFontRenderContext());
      textLayouts.add(layout);
    }
    if (!textLayouts.isEmpty()) {

      AnchorPosition anchor = renderer.getSourceSize();
      // The shape's label origin is always passed to drawLabel as the second point, even when the
      // text is placed elsewhere.
      PixelLocation origin =
          annotation.getShape().getLabelOrigin(anchor);
      Color textColor = new Color(annotation.getTextColor());
      Color bgColor = new Color(annotation.getLineColor());
      TextLayout[] layouts = textLayouts.toArray(new TextLayout[textLayouts.size()]);

      TextPosition position = TextPosition.fromValue(annotation.getTitlePlacement());
      PixelLocation location;
      // DEFAULT placement puts the text at the label origin; any other placement asks the shape
      // for a location for that position at the current source size.
      if (position == TextPosition.DEFAULT) {
        location = origin;
      }
      else {
        location = annotation.getShape().getTextLocation(position,
            renderer.getSourceSize());
      }
      LabelRenderer.drawLabel(
          location,
          origin,
          textColor, bgColor, .5f, renderer, img, layouts);
    }
    lines.dispose();
  }

  /**
   * Subclasses override this to change the title; a null or empty result drops the title line.
   */
  protected String getText(Annotation annotation) {
    return annotation.getTitle();
  }

  /**
   * By default an annotation is drawn only as its vertex markers.
   */
  protected void drawAnnotation(AnnotationModel annotation, RenderContext renderer, Graphics img) {
    drawVertices(annotation, renderer, img);
  }

  /**
   * Draws markers for the model vertices.
   */
  protected void drawVertices(AnnotationModel annotation, RenderContext renderer, Graphics img) {
    Graphics2D lines = (Graphics2D) img.create();
    lines.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // Markers are blue, antialiased circles with a stroke of about 1.5 pixels.
    Color color = Color.blue;
    lines.setPaint(color);
    lines.setStroke(new BasicStroke(1.49f));

    AnchorPosition anchor = renderer.getSourceSize();
    Map<?, PixelLocation> points =
        annotation.getAnnotation().getShape().getHandleLocations(anchor);

    for (Map.Entry<?, PixelLocation> entry : points.entrySet()) {
      PixelLocation p = entry.getValue();
      // Each marker is a 10x10 circle centred on the handle: a handle at (100, 40) gives a box
      // from (95, 35) to (105, 45).
      lines.drawOval(p.getX() - 5, p.getY() - 5, 10, 10);

      // The marker of the current direction is filled.
      if (entry.getKey() == annotation.getDirection()) {
        lines.fillOval(p.getX() - 5, p.getY() - 5, 10, 10);
      }
    }

    lines.dispose();
  }
}
