package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ImageStatus;
import annotation.actions.MediaRequest;

/**
 * The model of an annotation drawn between two corners.
 */
public class RectangleAnnotationModel extends AnnotationModel {

    public RectangleAnnotationModel(MediaRequest context, ImageStatus metaData) {
        super(context, metaData);
    }
}
