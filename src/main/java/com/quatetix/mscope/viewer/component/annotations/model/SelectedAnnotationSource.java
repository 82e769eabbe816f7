/*
 * Keeps one standalone Annotation that mirrors whichever AnnotationModel is currently selected.
 * When the selection changes, the observer is moved from the old model to the new one and the
 * state is copied again. Every "ANNOTATION_CHANGED" state event from the selected model triggers a
 * copy too, but copies happen only while that model reports isModified.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ModelChecks;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationConstants;
import com.quatetix.mscope.commonviewer.common.model.event.StateEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * Mirrors the state of the selected, modified annotation into a local annotation.
 */
public class SelectedAnnotationSource implements ObservableCollection<Annotation>, Disposable {

    /**
     * Created once and never replaced; callers keep this same instance while its fields are
     * overwritten in place.
     */
    private final Annotation annotation = new Annotation();

    private final Observable2<AnnotationModel> selection;

    /**
     * Tracks the model that currently carries annotationObserver, so that observer can later be
     * detached from it.
     */
    private volatile AnnotationModel selectedModel;

    public SelectedAnnotationSource(final Observable2<AnnotationModel> selection, boolean showTitle) {
        this.selection = selection;
        selection.addListener(selectionListener);

        annotation.setShowTitle(showTitle);
        annotation.setLineColor(AnnotationConstants.DEFAULT_LINE_COLOR);

        // Attaches to the current selection first, then copies its state once, so the mirror
        // starts in step.
        updateSelection();
        syncAnnotation();
    }

    @Override
    public void destroy() {
        // Detaches from both the selection and the last observed model, so no further copies
        // happen after disposal.
        selection.removeListener(selectionListener);
        this.selectionListener = null;

        final AnnotationModel currentModel = selectedModel;
        selectedModel = null;
        if (currentModel != null) {
            currentModel.deleteObserver(annotationObserver);
        }
        this.annotationObserver = null;
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    private void updateSelection() {
        if (selectedModel != null) {
            selectedModel.deleteObserver(annotationObserver);
        }

        selectedModel = selection.get();

        if (selectedModel != null) {
            selectedModel.addObserver(annotationObserver);
        }
    }

    private void syncAnnotation() {
        // Reads the selection directly instead of selectedModel. Unmodified models leave the
        // mirror holding its previous contents.
        final AnnotationModel model = selection.get();
        if (model != null && model.isModified()) {
            final Annotation source = model.getAnnotation();
            ModelChecks.copyAnnotation(annotation, source, source.getShape().getShapeType());
        }
    }

    @Override
    public Annotation get() {
        return getAnnotation();
    }

    /**
     * On every selection change, moves the observer and then re-syncs, in that order.
     */
    private ValueListener<AnnotationModel> selectionListener = new ValueListener<AnnotationModel>() {

        @Override
        public void valueChanged(final Observable2<AnnotationModel> source, final AnnotationModel value) {
            updateSelection();
            syncAnnotation();
        }
    };

    private Observer annotationObserver = new Observer() {

        @Override
        public void update(final Observable o, final Object arg) {
            // Any other notification from the model is ignored.
            if (arg instanceof StateEvent && "ANNOTATION_CHANGED".equals(((StateEvent) arg).getName())) {
                syncAnnotation();
            }
        }
    };

}
