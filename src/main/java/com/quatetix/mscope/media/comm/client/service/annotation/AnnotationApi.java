package com.quatetix.mscope.media.comm.client.service.annotation;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.validation.ValidationFailedException;

import java.util.List;
import java.util.Set;

/**
 * The annotation service: the annotations of a media, kept in their order.
 */
public interface AnnotationApi {

    /** What the user may do with the media's annotations. */
    Set<AnnotationConstants.AllowedAction> getAllowedActions(MediaRequest media) throws AnnotationApiException;

    /** The media's annotations, in their order; an {@link IllegalStateException} when they cannot be had. */
    Iterable<Annotation> list(MediaRequest media);

    /** Throws when the annotation may not be saved as it is. */
    void validateAnnotation(Annotation annotation) throws ValidationFailedException;

    /**
     * Saves annotations of the media (a new one has no id or a negative one).
     *
     * @param ids the ids of all the media's annotations in their order (new ones with their temporary ids)
     * @return the annotations as saved (with the ids the service gave the new ones), in the same order
     */
    List<Annotation> save(MediaRequest media, List<Annotation> annotations, List<Integer> ids)
            throws AnnotationApiException, ValidationFailedException;

    /** Saves one annotation; see {@link #save(MediaRequest, List, List)}. */
    Annotation save(MediaRequest media, Annotation annotation, List<Integer> ids)
            throws AnnotationApiException, ValidationFailedException;

    void delete(MediaRequest media, Annotation annotation) throws AnnotationApiException;

    /** Puts the media's annotations in the order of the ids. */
    void order(MediaRequest media, Iterable<Integer> ids) throws AnnotationApiException;
}
