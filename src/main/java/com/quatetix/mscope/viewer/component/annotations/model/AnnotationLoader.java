package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.MediaRequest;

import java.util.function.Predicate;

/**
 * Loads the annotation models of a media once for all the image views that show it.
 */
public interface AnnotationLoader {

    /** The models of the media; they load in the background. */
    AnnotationModelCollection load(MediaRequest media);

    /** Lets the models go; the last image view's release destroys them. */
    void release(AnnotationModelCollection models);

    /** Whether the models of a media in use match. */
    boolean anyMatch(Predicate<AnnotationModelCollection> predicate);
}
