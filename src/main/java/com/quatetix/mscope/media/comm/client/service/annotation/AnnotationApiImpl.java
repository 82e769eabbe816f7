/*
 * Sends each annotation operation to the media server through the shared SimpleMediaCommClient,
 * naming the media by its id, and turns the protobuf answers back into Annotation objects through
 * AnnotationConverter. Saves validate every annotation locally before anything is posted. The
 * answer of a save or a list is read by fromList in the order the service sent it. Transport and
 * parse failures become AnnotationApiException, except in list, which can throw only unchecked
 * exceptions and so wraps them in IllegalStateException.
 */
package com.quatetix.mscope.media.comm.client.service.annotation;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.common.validation.ValidationFailedException;
import com.quatetix.mscope.common.validation.Validator;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationConverter;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationProtos.AllowedActionsMsg;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationProtos.AnnotationListMsg;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationProtos.AnnotationMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The annotation service over HTTP: {@code <url>/Annotation?op=<operation>&media=<media id>}; the lists of
 * annotations go as {@code AnnotationListMsg} messages (a save posts one, with the order of all the ids).
 */
public class AnnotationApiImpl implements AnnotationApi {

    private final Validator<Annotation> validator;
    private final SimpleMediaCommClient client;

    public AnnotationApiImpl(Validator<Annotation> validator, SimpleMediaCommClient client) {
        this.validator = validator;
        this.client = client;
    }

    public Set<AnnotationConstants.AllowedAction> getAllowedActions(MediaRequest media) throws AnnotationApiException {
        try {
            // An EnumSet starts empty, so an answer that names no actions yields an empty set,
            // meaning nothing is allowed.
            Set<AnnotationConstants.AllowedAction> allowed = EnumSet.noneOf(AnnotationConstants.AllowedAction.class);
            for (String action : AllowedActionsMsg.parseFrom(client.get("op", "permissions", "media", media.getMediaId()))
                    .getActionsList()) {
                // valueOf throws on a name the enum lacks, and the catch below turns that into an
                // AnnotationApiException, so one unknown action fails the whole call rather than
                // being skipped.
                allowed.add(AnnotationConstants.AllowedAction.valueOf(action));
            }
            return allowed;
        } catch (Exception e) {
            throw new AnnotationApiException("Could not get the allowed annotation actions of " + media, e);
        }
    }

    public Iterable<Annotation> list(MediaRequest media) {
        try {
            return fromList(AnnotationListMsg.parseFrom(client.get("op", "list", "media", media.getMediaId())));
        } catch (Exception e) {
            throw new IllegalStateException("Could not list the annotations of " + media, e);
        }
    }

    public void validateAnnotation(Annotation annotation) throws ValidationFailedException {
        // The validator adds its reasons to this list, which becomes the exception's messages when
        // it reports a failure.
        List<String> messages = new LinkedList<String>();
        if (!validator.validate(annotation, messages)) {
            throw new ValidationFailedException(messages);
        }
    }

    public List<Annotation> save(MediaRequest media, List<Annotation> annotations, List<Integer> ids)
            throws AnnotationApiException, ValidationFailedException {
        // The ids of all the media's annotations go in the order field, so the service gets the
        // full order together with the annotations being saved.
        AnnotationListMsg.Builder request = AnnotationListMsg.newBuilder().addAllOrder(ids);
        for (Annotation annotation : annotations) {
            // Runs before the try, so a ValidationFailedException reaches the caller unwrapped,
            // and the first invalid annotation stops the save before anything is posted.
            validateAnnotation(annotation);
            request.addAnnotations(AnnotationConverter.toMsg(annotation));
        }
        try {
            return fromList(AnnotationListMsg.parseFrom(
                    client.post(request.build().toByteArray(), "op", "save", "media", media.getMediaId())));
        } catch (Exception e) {
            throw new AnnotationApiException("Could not save the annotations of " + media, e);
        }
    }

    public Annotation save(MediaRequest media, Annotation annotation, List<Integer> ids)
            throws AnnotationApiException, ValidationFailedException {
        // The list form posts just this one annotation, so the answer is taken to hold it alone,
        // and its first entry is the saved copy with the service's id.
        return save(media, Collections.singletonList(annotation), ids).get(0);
    }

    public void delete(MediaRequest media, Annotation annotation) throws AnnotationApiException {
        try {
            client.get("op", "delete", "media", media.getMediaId(), "id", String.valueOf(annotation.getId()));
        } catch (Exception e) {
            throw new AnnotationApiException("Could not delete " + annotation, e);
        }
    }

    public void order(MediaRequest media, Iterable<Integer> ids) throws AnnotationApiException {
        try {
            // The ids go as one parameter, joined with commas.
            client.get("op", "order", "media", media.getMediaId(), "ids", CollectionUtils.join(ids, ","));
        } catch (Exception e) {
            throw new AnnotationApiException("Could not order the annotations of " + media, e);
        }
    }

    private static List<Annotation> fromList(AnnotationListMsg msg) {
        List<Annotation> annotations = new ArrayList<Annotation>();
        // Converts in message order, which is the order save promises to keep.
        for (AnnotationMsg annotation : msg.getAnnotationsList()) {
            annotations.add(AnnotationConverter.fromMsg(annotation));
        }
        return annotations;
    }
}
