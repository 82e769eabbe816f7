package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.MutableProperty;

import com.quatetix.mscope.common.media.annotation.Annotation;

/**
 * The template the image views share: how a selected annotation is drawn, to be applied to others;
 * {@link GroupAnnotation#EMPTY} until one is taken.
 */
public class AnnotationSharedState extends MutableProperty<Annotation> {

    public AnnotationSharedState() {
        super(GroupAnnotation.EMPTY);
    }
}
