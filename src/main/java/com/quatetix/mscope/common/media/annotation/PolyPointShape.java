/*
 * Keeps an ordered, changeable list of points in slide-relative coordinates and derives everything
 * else from it: bounds and handles scale each point to pixels through toPixel, and translate
 * shifts the point objects in place. getPoints hands out the live list, so subclasses and callers
 * that edit it change the shape directly. copy depends on create mapping getShapeType back to this
 * class, and equality compares class and point order.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A shape made of points.
 */
public abstract class PolyPointShape extends AnnotationShape {

    /**
     * Points in the order added, each from 0 to 1 across and down the slide; duplicates are kept.
     */
    private final List<Point2D.Double> points = new ArrayList<Point2D.Double>();

    public List<Point2D.Double> getPoints() {
        return points;
    }

    public int getPointCount() {
        return points.size();
    }

    public void addPoint(Point2D.Double point) {
        points.add(point);
    }

    /** Where a point of the shape is, in pixels of the slide at the size given. */
    protected static PixelLocation toPixel(Point2D.Double point, AnchorPosition anchor) {
        // Scales by the slide's display size and rounds to the nearest pixel: (0.25, 0.5) at 1000
        // by 800 gives (250, 400).
        return new PixelLocation((int) Math.round(point.getX() * anchor.getWidth()),
                (int) Math.round(point.getY() * anchor.getHeight()));
    }

    @Override
    public MediaRegion getBounds(AnchorPosition anchor) {
        if (points.isEmpty()) {
            return MediaRegion.EMPTY;
        }
        // The sentinels are replaced by the first point, since the list is not empty here. Pixels
        // (10, 20) and (40, 5) give x 10, y 5, width 30, height 15; a single point gives width and
        // height 0.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (Point2D.Double point : points) {
            PixelLocation p = toPixel(point, anchor);
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        return MediaRegion.of(minX, minY, maxX - minX, maxY - minY);
    }

    /** Each point of the shape. */
    @Override
    public Map<?, PixelLocation> getHandleLocations(AnchorPosition anchor) {
        // Keeps the points' order, and the keys are the point objects themselves; points with
        // equal coordinates share one entry.
        Map<Point2D.Double, PixelLocation> handles = new LinkedHashMap<Point2D.Double, PixelLocation>();
        for (Point2D.Double point : points) {
            handles.put(point, toPixel(point, anchor));
        }
        return handles;
    }

    @Override
    public void translate(double dx, double dy) {
        for (Point2D.Double point : points) {
            // Changes each point object rather than replacing it, so a list taken from getPoints
            // sees the move.
            point.setLocation(point.getX() + dx, point.getY() + dy);
        }
    }

    @Override
    public boolean isDrawn() {
        return !points.isEmpty();
    }

    @Override
    public AnnotationShape copy() {
        // Each point is copied, so moving the copy leaves this shape's points where they are.
        PolyPointShape copy = (PolyPointShape) create(getShapeType());
        for (Point2D.Double point : points) {
            copy.points.add(new Point2D.Double(point.getX(), point.getY()));
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only for the same class with equal coordinates in the same order.
        return o != null && o.getClass() == getClass() && points.equals(((PolyPointShape) o).points);
    }

    @Override
    public int hashCode() {
        // Equal shapes share a class, so also a shape type, which keeps this consistent with
        // equals.
        return getShapeType() * 31 + points.hashCode();
    }
}
