/*
 * Follows an observable AnnotationModel property and re-notifies Binding listeners when the
 * property switches to another model and when the current model reports a change. One Observer
 * stays on whichever model is current and is moved on each switch. destroy detaches from both the
 * property and the model.
 */
package com.quatetix.mscope.viewer.component.annotations;

import annotation.actions.Binding;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.util.Observable;
import java.util.Observer;

public class AnnotationModelBinding extends Binding<AnnotationModelBinding, AnnotationModel> {

    private final Observable2<AnnotationModel> sourceProperty;
    /**
     * The current model, null when the property holds none; getModel returns it.
     */
    private AnnotationModel model;

    public AnnotationModelBinding(Observable2<AnnotationModel> sourceProperty) {
        this.sourceProperty = sourceProperty;
        // Field initializers run before the constructor body, so sourceListener and modelObserver
        // already exist when they are registered here.
        sourceProperty.addListener(sourceListener);
        this.model = sourceProperty.get();
        if (model != null) {
            model.addObserver(modelObserver);
        }
    }

    /**
     * The listener and the observer are each removed before being nulled, because removal needs
     * the same instance that was added.
     */
    public void destroy() {
        sourceProperty.removeListener(sourceListener);
        sourceListener = null;

        AnnotationModel model = this.model;
        this.model = null;
        if (model != null) {
            model.deleteObserver(modelObserver);
        }
        modelObserver = null;
    }

    public AnnotationModel getModel() {
        return model;
    }

    // Moves the model observer to the new model and notifies listeners
    private ValueListener<AnnotationModel> sourceListener = new ValueListener<AnnotationModel>() {
        @Override
        public void valueChanged(Observable2<AnnotationModel> observable, AnnotationModel newValue) {
            // A reference check, so setting the property to the model already held neither
            // re-registers the observer nor notifies.
            if (model != newValue) {
                if (model != null) {
                    model.deleteObserver(modelObserver);
                }
                model = newValue;
                if (model != null) {
                    model.addObserver(modelObserver);
                }
                notifyListeners(AnnotationModelBinding.this, model);
            }
        }
    };

    private Observer modelObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            notifyListeners(AnnotationModelBinding.this, model);
        }
    };

}
