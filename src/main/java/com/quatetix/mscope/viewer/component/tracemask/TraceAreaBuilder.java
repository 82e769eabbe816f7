package com.quatetix.mscope.viewer.component.tracemask;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * The outline of a traced area, made of its corners in order.
 */
class TraceAreaBuilder extends Path2D.Double {
  private boolean started;

  void addCorner(Point2D corner) {
    if (started) {
      lineTo(corner.getX(), corner.getY());
    } else {
      moveTo(corner.getX(), corner.getY());
      started = true;
    }
  }
}
