package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ImageStatus;
import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;

import java.awt.geom.Point2D;

/**
 * The model of an annotation made of points (counted points, and the base of polygons and polylines): points are
 * added one by one and its measures follow.
 */
public class MeasurableAnnotationModel extends AnnotationModel {

    private Point2D.Double selectedPoint;

    public MeasurableAnnotationModel(MediaRequest context, ImageStatus metaData) {
        super(context, metaData);
    }

    /** Adds a point at the end. */
    public void addPoint(Point2D.Double point) {
        ((PolyPointShape) annotation.getShape()).addPoint(point);
        updateMeasurements();
        fireEvent("ANNOTATION_CHANGED");
    }

    public void removePoint(Point2D.Double point) {
        ((PolyPointShape) annotation.getShape()).getPoints().remove(point);
        updateMeasurements();
        fireEvent("ANNOTATION_CHANGED");
    }

    /** Moves a point of the annotation to the location. */
    public void moveVertex(RelativeLocation location, Point2D.Double point) {
        point.setLocation(location.getX(), location.getY());
        updateMeasurements();
        fireEvent("ANNOTATION_CHANGED");
    }

    /** The point chosen among the points of the annotation (its handle shows filled), null for none. */
    public Point2D.Double getSelectedPoint() {
        return selectedPoint;
    }

    public void setSelectedPoint(Point2D.Double point) {
        selectedPoint = point;
        fireEvent("ANNOTATION_CHANGED");
    }
}
