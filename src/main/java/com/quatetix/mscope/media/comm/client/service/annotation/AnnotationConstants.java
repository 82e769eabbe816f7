package com.quatetix.mscope.media.comm.client.service.annotation;

/**
 * The names the annotation service uses.
 */
public final class AnnotationConstants {

    /** What the annotation service allows the user to do with a slide's annotations. */
    public enum AllowedAction {
        READ_ALLOWED, CREATE_UPDATE_DELETE_ALLOWED, REORDER_ALLOWED
    }

    private AnnotationConstants() {
    }
}
