package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.text.NumberFormat;

/**
 * An {@link AnnotationTextRenderer} that draws an arrow shape translated to
 * the center of the annotation shape and rotated with it.
 */
abstract class RotatedShapeRenderer extends AnnotationTextRenderer {
  protected RotatedShapeRenderer(NumberFormat lengthFormat, NumberFormat areaFormat) {
    super(lengthFormat, areaFormat);
  }

  @Override
  public void render(AnnotationModel annotation, Graphics img,
      RenderContext renderer, boolean matchesEditContext, boolean showFillAndHighlight) {
      AnchorPosition anchor = renderer.getSourceSize();
      Annotation anno = annotation.getAnnotation();

      // Actually draw the shape.
      drawShape(anno, anchor, img);

      if (matchesEditContext) {
          drawAnnotation(annotation, renderer, img);
      }

      drawAnnotationText(anno, renderer, img);
  }

  protected void drawShape(Annotation anno,
      AnchorPosition anchor, Graphics img) {
    Graphics2D shape = (Graphics2D) img.create();
    Shape arrow = createShape(anno, anchor);
    PixelLocation center =
        getCenter(anno.getShape(), anchor);
    shape.translate(center.getX(), center.getY());
    double angle = getRotation(anno.getShape(), anchor);
    shape.rotate(angle);
    shape.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    shape.setPaint(new Color(anno.getLineColor()));
    shape.draw(arrow);
    shape.fill(arrow);
    shape.dispose();
  }

  protected Shape createShape(Annotation anno, AnchorPosition anchor) {
    int length = (int) Math.round(
        getHeight(anno.getShape(), anchor));
    // Draw an arrow, scaled down if the width is greater than the available
    // space.
    int width = anno.getLineWidth();
    if (width > Math.abs(length) / 4) {
      width = Math.abs(length) / 4;
    }

    // The arrow head is at least 3 pixels wide; the shaft keeps the scaled width.
    int headWidth = Math.max(width, 3);
    int[] xPoints = new int[] { 0, -2 * headWidth, -width, -width, width, width, 2 * headWidth, 0 };
    int[] yPoints = new int[] { 0, 4 * headWidth, 4 * headWidth, length, length, 4 * headWidth, 4 * headWidth, 0 };
    return new Polygon(yPoints, xPoints, xPoints.length);
  }

  /**
   * Returns the height, in pixels, of a rotated shape.
   */
  protected abstract double getHeight(
      AnnotationShape shape, AnchorPosition anchor);

  /**
   * Returns the center position, in pixels, of the rotated shape.
   */
  protected abstract PixelLocation getCenter(
      AnnotationShape shape, AnchorPosition anchor);

  /**
   * Returns the clockwise rotation, in radians, of the shape.
   */
  protected abstract double getRotation(
      AnnotationShape shape, AnchorPosition anchor);
}
