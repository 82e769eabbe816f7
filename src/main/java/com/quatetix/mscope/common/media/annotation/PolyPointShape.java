package com.quatetix.mscope.common.media.annotation;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A shape made of points.
 */
public abstract class PolyPointShape extends AnnotationShape {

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

    @Override
    public void translate(double dx, double dy) {
        for (Point2D.Double point : points) {
            point.setLocation(point.getX() + dx, point.getY() + dy);
        }
    }

    @Override
    public boolean isDrawn() {
        return !points.isEmpty();
    }

    @Override
    public AnnotationShape copy() {
        PolyPointShape copy = (PolyPointShape) create(getShapeType());
        for (Point2D.Double point : points) {
            copy.points.add(new Point2D.Double(point.getX(), point.getY()));
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && points.equals(((PolyPointShape) o).points);
    }

    @Override
    public int hashCode() {
        return getShapeType() * 31 + points.hashCode();
    }
}
