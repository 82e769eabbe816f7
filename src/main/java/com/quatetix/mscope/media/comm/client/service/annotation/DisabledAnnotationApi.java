/*
 * Behaves as an annotation service with no annotations and no permissions: reads succeed and
 * return nothing, while every write throws AnnotationApiException, so callers handle it as they
 * would any failed service.
 */
package com.quatetix.mscope.media.comm.client.service.annotation;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.annotation.Annotation;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * No annotation service: a media has no annotations and none may be made.
 */
public class DisabledAnnotationApi implements AnnotationApi {

    public Set<AnnotationConstants.AllowedAction> getAllowedActions(MediaRequest media) {
        // An empty set: no action is allowed, reading included.
        return EnumSet.noneOf(AnnotationConstants.AllowedAction.class);
    }

    public Iterable<Annotation> list(MediaRequest media) {
        return Collections.emptyList();
    }

    /**
     * Accepts any annotation, since nothing can be saved here anyway.
     */
    public void validateAnnotation(Annotation annotation) {
    }

    public List<Annotation> save(MediaRequest media, List<Annotation> annotations, List<Integer> ids)
            throws AnnotationApiException {
        // The cause is null because no request was made.
        throw new AnnotationApiException("No annotation service", null);
    }

    public Annotation save(MediaRequest media, Annotation annotation, List<Integer> ids) throws AnnotationApiException {
        throw new AnnotationApiException("No annotation service", null);
    }

    public void delete(MediaRequest media, Annotation annotation) throws AnnotationApiException {
        throw new AnnotationApiException("No annotation service", null);
    }

    public void order(MediaRequest media, Iterable<Integer> ids) throws AnnotationApiException {
        throw new AnnotationApiException("No annotation service", null);
    }
}
