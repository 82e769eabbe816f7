package annotation.actions;

import com.quatetix.mscope.common.media.RelativeLocation;

import java.awt.geom.Point2D;

/**
 * A point of an annotation that the user drags.
 */
interface Handle {

  /** No handle. */
  Handle NONE = new Handle() {
    public void move(RelativeLocation location) {
    }

    public Point2D.Double getPoint() {
      return null;
    }
  };

  /** Moves the point to the location. */
  void move(RelativeLocation location);

  Point2D.Double getPoint();
}
