package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.media.annotation.Annotation;

/**
 * Annotations that stand for none.
 */
public final class GroupAnnotation {

    /** No template: nothing has been taken from a selected annotation yet. */
    public static final Annotation EMPTY = new Annotation();

    private GroupAnnotation() {
    }
}
