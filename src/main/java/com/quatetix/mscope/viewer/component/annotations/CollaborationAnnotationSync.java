/*
 * Keeps a local annotation model collection in step with a shared collaboration channel named
 * "annotations". The constructor observes the collection, and each change it reports is passed on
 * through the inherited notifyChanged. toBytes serializes every model, with its id, visibility,
 * modified flag, current annotation and original, into one list message. dispatch parses such a
 * list and reconciles the collection against it: unknown ids are created, changed ones are
 * overwritten, and ids absent from the message are removed. destroy detaches the observer before
 * the base class is destroyed.
 */
package com.quatetix.mscope.viewer.component.annotations;

import annotation.actions.AbstractSync;
import annotation.actions.ImageViewContext;
import annotation.actions.ObservableCollection;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.util.EqualityUtils;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationConverter;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelFactory;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CollaborationAnnotationSync extends AbstractSync implements Observer {

    private final AnnotationModelCollection annotationModels;
    private final ImageViewContext context;
    private final ObservableCollection<MediaSetItem> mediaSetSource;
    private final ObservableCollection<DisplayedSlideDescription> slideSource;

    public CollaborationAnnotationSync(AnnotationModelCollection annotationModels,
            ImageViewContext context,
            ObservableCollection<MediaSetItem> mediaSetSource,
            ObservableCollection<DisplayedSlideDescription>slideSource) {
        this.annotationModels = annotationModels;
        this.context = context;
        this.mediaSetSource = mediaSetSource;
        this.slideSource = slideSource;
        // Registration happens here and is undone only in destroy, so the collection holds a
        // reference to this sync until then.
        annotationModels.addObserver(this);
    }

    @Override
    public void destroy() {
        // The finally block makes super.destroy run even if deleteObserver throws.
        try {
            annotationModels.deleteObserver(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Which observable fired and the arg it passed are ignored, so any kind of collection
        // change produces the same signal.
        notifyChanged();
    }

    public String getChannelName() {
        return "annotations";
    }

    /**
     * Visibility is evaluated against the stored view context, and both the current and original
     * annotations are converted, so a receiver can rebuild each model completely.
     */
    public byte[] toBytes() {
        CollaborationProtos.CollaborationAnnotationListMsg.Builder builder =
                CollaborationProtos.CollaborationAnnotationListMsg.newBuilder();
        for (AnnotationModel annotationModel : annotationModels) {
            builder.addAnnotations(CollaborationProtos.CollaborationAnnotationMsg.newBuilder()
                    .setId(annotationModel.getId())
                    .setVisible(annotationModel.isVisible(context))
                    .setModified(annotationModel.isModified())
                    .setAnnotation(AnnotationConverter.toMessage(annotationModel.getAnnotation()))
                    .setOriginal(AnnotationConverter.toMessage(annotationModel.getOriginal())));
        }
        return builder.build().toByteArray();
    }

    public void dispatch(byte[] message, String sender) {
        try {
            CollaborationProtos.CollaborationAnnotationListMsg msg =
                    CollaborationProtos.CollaborationAnnotationListMsg.parseFrom(message);
            // Starts with every local id and strikes off each id found in the message. For local
            // ids {1,2,3} and message ids {2,4}, 2 is updated, 4 is created, and the leftover ids
            // 1 and 3 are removed below.
            List<Integer> annotationIds = new LinkedList<Integer>();
            for (AnnotationModel annotationModel : annotationModels) {
                annotationIds.add(annotationModel.getId());
            }
            for (CollaborationProtos.CollaborationAnnotationMsg msg2 : msg.getAnnotationsList()) {
                // The cast selects remove(Object); with a plain int, remove(int) would treat the
                // id as a list index.
                annotationIds.remove((Integer) (msg2.getId()));
                AnnotationModel am = annotationModels.getModelById(msg2.getId());
                if (am == null) {
                    // Both sources must return a non-null value whenever an unknown id arrives,
                    // because their results are dereferenced directly.
                    am = AnnotationModelFactory.create(
                            mediaSetSource.get().getRequest(),
                            AnnotationConverter.fromMessage(msg2.getAnnotation()),
                            slideSource.get().getStatus());
                    am.setOriginal(AnnotationConverter.fromMessage(msg2.getOriginal()));
                    annotationModels.addModel(am);
                } else {
                    // Comparison is done in message form, and both fields are rewritten only when
                    // either one differs. The original is set before the annotation.
                    if (! EqualityUtils.areEqual(AnnotationConverter.toMessage(am.getAnnotation()), msg2.getAnnotation()) 
                            || ! EqualityUtils.areEqual(AnnotationConverter.toMessage(am.getOriginal()), msg2.getOriginal())) {
                        am.setOriginal(AnnotationConverter.fromMessage(msg2.getOriginal()));
                        am.setAnnotation(AnnotationConverter.fromMessage(msg2.getAnnotation()));        
                    }
                }
                am.setVisible(msg2.getVisible(), context);
                // Every model named in the message is marked unmodified, whether it was created,
                // rewritten or left unchanged.
                am.setModified(false);
            }
            // annotations missing from the message were deleted remotely
            for (Integer id : annotationIds) {
                annotationModels.removeModel(annotationModels.getModelById(id));
            }
        } catch (InvalidProtocolBufferException e) {
            // Parsing finishes before any model is touched, so a malformed message leaves the
            // collection unchanged.
            throw new IllegalArgumentException(e);
        }
    }
}
