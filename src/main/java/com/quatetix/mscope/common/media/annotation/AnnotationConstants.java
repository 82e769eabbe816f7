package com.quatetix.mscope.common.media.annotation;

/**
 * Defaults of new annotations.
 */
public final class AnnotationConstants {

    /** Yellow, opaque. */
    public static final int DEFAULT_LINE_COLOR = 0xFFFFFF00;

    private AnnotationConstants() {
    }
}
