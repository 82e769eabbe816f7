package com.quatetix.mscope.common.media.annotation;

/**
 * An annotation as it is exported, with the title of the group it belongs to (null for none).
 */
public class AnnotationExport {

    private final String group;
    private final Annotation annotation;

    public AnnotationExport(String group, Annotation annotation) {
        this.group = group;
        this.annotation = annotation;
    }

    public String getGroup() {
        return group;
    }

    public Annotation getAnnotation() {
        return annotation;
    }
}
