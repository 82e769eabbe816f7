/*
 * Adds rotation to shape rendering. The hit area and the graphics copy from the base class are
 * both rotated by the shape's rotation about a centre from getCenter2. Using the same centre for
 * both keeps the hit area and the drawing in line.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.text.NumberFormat;

/**
 * An {@link AbstractShapeRenderer} that handles rotating shapes.
 */
abstract class RotatableShapeRenderer extends AbstractShapeRenderer {
  public RotatableShapeRenderer(NumberFormat lengthFormat, NumberFormat areaFormat) {
    super(lengthFormat, areaFormat);
  }

  @Override protected Area toArea(
      Shape laneStart, AnnotationShape shape, AnchorPosition anchor) {
    // The base area is rotated in place; AffineTransform treats the rotation value as radians.
    Area start = super.toArea(laneStart, shape, anchor);

    PixelLocation center = getCenter2(shape, anchor);
    start.transform(
        AffineTransform.getRotateInstance(shape.getRotation(),
            center.getX(), center.getY()));
    return start;
  }

  @Override protected Graphics2D copyGraphics(Graphics2D lines, AnnotationShape shape,
      AnchorPosition anchor) {
    Graphics2D rotated = super.copyGraphics(lines, shape, anchor);
    PixelLocation center = getCenter2(shape, anchor);
    // The rotation applies only to the returned copy, not to the Graphics2D passed in.
    rotated.rotate(shape.getRotation(), center.getX(), center.getY());
    return rotated;
  }

  /**
   * Returns the center position, in pixels, of the rotated shape.
   */
  protected abstract PixelLocation getCenter2(
      AnnotationShape shape, AnchorPosition anchor);
}
