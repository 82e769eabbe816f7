/*
 * Option entry whose availability follows an annotation model collection: it observes the model
 * from construction, re-tests it with AnnotationComponent.modelPredicate on each notification, and
 * stops observing on destroy.
 */
package com.quatetix.mscope.viewer.component.annotations;

import annotation.actions.MessageBundle;
import annotation.actions.SubImageOptionBase;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.util.Observable;
import java.util.Observer;

class AnnotationsItem extends SubImageOptionBase implements Observer {

    private final AnnotationModelCollection annotationModel;

    AnnotationsItem(AnnotationModelCollection annotationModel) {
        super("annotations", MessageBundle.getString("view.annotation.label.annotations"));
        this.annotationModel = annotationModel;
        annotationModel.addObserver(this);
    }

    @Override
    public void destroy() {
        // The finally block keeps superclass teardown running even if deregistration throws.
        try {
            annotationModel.deleteObserver(this);
        } finally {
            super.destroy();
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        // The constructor never calls this, so availability changes only after the model's first
        // notification.
        setAvailable(AnnotationComponent.modelPredicate.test(annotationModel));
    }

}
