package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ImageStatus;
import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.annotation.PolyPointShape;

import java.awt.geom.Point2D;

/**
 * The model of an annotation made of points (counted points, and the base of polygons and polylines): points are
 * added one by one and its measures follow.
 */
public class MeasurableAnnotationModel extends AnnotationModel {

    public MeasurableAnnotationModel(MediaRequest context, ImageStatus metaData) {
        super(context, metaData);
    }

    /** Adds a point at the end. */
    public void addPoint(Point2D.Double point) {
        ((PolyPointShape) annotation.getShape()).addPoint(point);
        updateMeasurements();
        fireEvent("ANNOTATION_CHANGED");
    }
}
