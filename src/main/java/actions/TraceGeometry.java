package actions;

import annotation.actions.ImageData;
import annotation.actions.ImagePosition;

import com.quatetix.mscope.common.media.MediaArea;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * The geometry of the area of a slide an image shows, in coordinates relative to the slide: the corners of the
 * image, turned about the centre of the area by the image's rotation.
 */
public final class TraceGeometry {
  private TraceGeometry() {
  }

  public static Point2D getFirstCorner(ImageData data) {
    return corner(data, 0, 0);
  }

  public static Point2D getSecondCorner(ImageData data) {
    return corner(data, 1, 0);
  }

  public static Point2D getThirdCorner(ImageData data) {
    return corner(data, 1, 1);
  }

  public static Point2D getFourthCorner(ImageData data) {
    return corner(data, 0, 1);
  }

  /**
   * @return whether the image shows the view of the position: the area of the image holds the centre of the view
   */
  public static boolean overlaps(ImageData data, ImagePosition position) {
    MediaArea area = data.getArea();
    return area.getWidth() > 0 && area.getHeight() > 0 && area.contains(position.getCenter());
  }

  private static Point2D corner(ImageData data, double x, double y) {
    MediaArea area = data.getArea();
    Point2D corner = new Point2D.Double(area.getX() + x * area.getWidth(), area.getY() + y * area.getHeight());
    return AffineTransform.getRotateInstance(data.getRotation().radians, area.getCenter().getX(),
        area.getCenter().getY()).transform(corner, null);
  }
}
