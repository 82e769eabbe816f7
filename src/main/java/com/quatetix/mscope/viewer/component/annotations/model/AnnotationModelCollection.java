package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import annotation.actions.StateModel;

import java.util.Observer;

/**
 * The annotation models of a media in their order, which is selected in each image view, and what the user may do
 * with them ({@link #getState()}). Its {@link Observer}s hear {@code ModelEvent}s of its elements.
 */
public interface AnnotationModelCollection extends Iterable<AnnotationModel> {

    MediaRequest getContext();

    StateModel<AnnotationStateParameter> getState();

    void addModel(AnnotationModel model);

    void insertModel(int index, AnnotationModel model);

    /** Replaces all the models, in the order given. */
    void setModels(Iterable<AnnotationModel> models);

    void removeModel(AnnotationModel model);

    int indexOfModel(AnnotationModel model);

    AnnotationModel getSelected(ImageViewContext imagePlace);

    void setSelected(AnnotationModel model, ImageViewContext imagePlace);

    AnnotationModel getModelById(int id);

    boolean hasAnyVisible();

    boolean isEmpty();

    /** Whether the model is the first that may be moved up (the first of the writable ones). */
    boolean isFirst(AnnotationModel model);

    boolean isLast(AnnotationModel model);

    /** The writable model a read-only one follows. */
    AnnotationModel getNext(AnnotationModel model);

    void addObserver(Observer observer);

    void deleteObserver(Observer observer);

    /** Whether the models are all loaded. */
    default boolean isReady() {
        return true;
    }

    /** Whether a model has changes not saved. */
    default boolean hasChanges() {
        for (AnnotationModel model : this) {
            if (model.isDirty()) {
                return true;
            }
        }
        return false;
    }
}
