package com.quatetix.mscope.common.media.annotation;

import annotation.actions.Pair;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Points joined by lines, in their order.
 */
public abstract class ConnectedPolyPointShape extends PolyPointShape {

    /**
     * The two neighbouring points whose line passes within the line width (at least 4 pixels) of the pixel, in
     * pixels of the slide at the size given; the last and the first point of a polygon are neighbours too. Null for
     * none.
     */
    public Pair<Point2D.Double, Point2D.Double> findSegmentNear(PixelLocation pixel, AnchorPosition anchor, int lineWidth) {
        List<Point2D.Double> points = getPoints();
        int count = this instanceof Polygon ? points.size() : points.size() - 1;
        for (int i = 0; i < count && points.size() > 1; i++) {
            Point2D.Double first = points.get(i);
            Point2D.Double second = points.get((i + 1) % points.size());
            PixelLocation a = toPixel(first, anchor);
            PixelLocation b = toPixel(second, anchor);
            if (Line2D.ptSegDist(a.getX(), a.getY(), b.getX(), b.getY(), pixel.getX(), pixel.getY())
                    <= Math.max(lineWidth, 4)) {
                return new Pair<Point2D.Double, Point2D.Double>(first, second);
            }
        }
        return null;
    }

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
