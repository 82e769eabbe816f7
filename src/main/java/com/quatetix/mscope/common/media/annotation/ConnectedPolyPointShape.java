package com.quatetix.mscope.common.media.annotation;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Points joined by lines, in their order.
 */
public abstract class ConnectedPolyPointShape extends PolyPointShape {

    /**
     * Inserts the point between two neighbouring points of the shape (after the first when the second does not
     * come before it); appends it when the first is not a point of the shape.
     */
    public void insertPoint(Point2D.Double first, Point2D.Double second, Point2D.Double point) {
        List<Point2D.Double> points = getPoints();
        int index = points.indexOf(first);
        if (index < 0) {
            points.add(point);
        } else if (index > 0 && points.get(index - 1).equals(second)) {
            points.add(index, point);
        } else {
            points.add(index + 1, point);
        }
    }
}
