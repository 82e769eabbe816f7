/*
 * Tracks which model the collection reports as selected for one view context and republishes it as
 * an observable value. Every notification from the collection triggers a lookup. Listeners are
 * told only when the selected model changes by reference, including changes to or from null.
 * destroy removes the subscription.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.AbstractObservable;
import annotation.actions.ImageViewContext;

import com.quatetix.mscope.common.Disposable;

import java.util.Observable;
import java.util.Observer;

/**
 * Stores newly selected annotation model.
 */
public class SelectedAnnotationModelHolder extends AbstractObservable<AnnotationModel>
    implements Disposable, Observer {

    private final AnnotationModelCollection selector;
    private final ImageViewContext key;
    private AnnotationModel current;

    public SelectedAnnotationModelHolder(final AnnotationModelCollection selector, final ImageViewContext key) {
        this.selector = selector;
        this.key = key;

        selector.addObserver(this);
    }

    @Override
    public void destroy() {
        try {
            this.selector.deleteObserver(this);
        } finally {
            super.destroy();
        }
    }

    public AnnotationModel getModel() {
        return current;
    }

    @Override
    public void update(final Observable o, final Object arg) {
        final AnnotationModel selected = this.selector.getSelected(key);

        // This is a reference comparison, so an equal but distinct model still counts as a change.
        if (selected != current) {
            current = selected;
            notifyChanged();
        }
    }

    @Override
    public AnnotationModel get() {
        return getModel();
    }
}
