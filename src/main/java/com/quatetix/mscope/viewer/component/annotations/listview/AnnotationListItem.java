/*
 * Presents one annotation model as a list entry, labelled with the model's dirty marker and title,
 * plus the point count when the shape's type code marks it as a PolyPointShape. The constructor
 * subscribes to the model and to the whole collection. Model changes refresh the base item's
 * visible and movable state and fire CHANGED. The collection observer fires CHANGED only on
 * selection events, because highlighting depends on whether the next model is selected. destroy
 * removes both subscriptions.
 */
package com.quatetix.mscope.viewer.component.annotations.listview;

import annotation.actions.ModelFunction;
import annotation.actions.Observable2;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.commonviewer.common.model.event.ModelEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.util.Observable;
import java.util.Observer;

/**
 * List item for a single annotation.
 */
class AnnotationListItem extends AnnotationListItemBase implements Disposable {

    private final AnnotationModel annotationModel;
    private final AnnotationModelCollection models;

    AnnotationListItem(final AnnotationModel model, final AnnotationModelCollection models,
        final Observable2<AnnotationModel> modelSelection, final Observable2<Boolean> selection,
        final ModelFunction<AnnotationModel, Boolean> function) {

        super(model, modelSelection, selection, function);
        this.annotationModel = model;
        this.models = models;

        // The observer fields are initialised before this constructor body runs, even though they
        // are declared further down, so they are non-null here.
        model.addObserver(modelObserver);
        models.addObserver(selectionObserver);

        // Run once now so the item matches the model as it already is, since the observers only
        // react to later changes.
        updateVisible();
        updateMovable();
    }

    @Override
    public void destroy() {
        // Deregistration comes first, and the finally block keeps the base cleanup running if
        // removing an observer throws.
        try {
            this.models.deleteObserver(selectionObserver);
            this.selectionObserver = null;
            this.annotationModel.deleteObserver(modelObserver);
            this.modelObserver = null;

        } finally {
            super.destroy();
        }
    }

    @Override
    public boolean isHighlighted() {
        if (isSelected()) {
            return true;
        } else {
            // An item is also highlighted when the selected model is the one directly after it in
            // the collection; with no next model the answer is false.
            final AnnotationModel nextModel = models.getNext(annotationModel);
            return (nextModel != null) && (modelSelection.get() == nextModel);
        }
    }

    @Override
    public String getDisplayText() {
        final StringBuilder sb = new StringBuilder();
        if (annotationModel.isDirty()) {
            sb.append("* ");
        }
        sb.append(annotationModel.getAnnotation().getTitle());
        // Type code 13 is cast to PolyPointShape, so a dirty annotation titled 'Path' with 5
        // points reads '* Path (5)'.
        if (annotationModel.getAnnotation().getShape().getShapeType() == 13) {
            final PolyPointShape poly = (PolyPointShape) annotationModel.getAnnotation().getShape();
            sb.append(" (").append(poly.getPointCount()).append(")");
        }
        return sb.toString();
    }

    @Override
    public boolean isContentVisible() {
        return (Boolean) modelFunction.isVisible(this.annotationModel);
    }

    @Override
    protected boolean isMovable() {
        return !annotationModel.isModified();
    }

    private Observer modelObserver = new Observer() {

        @Override
        public void update(final Observable o, final Object arg) {
            updateVisible();
            updateMovable();
            fireModelChanged(new NewModelChangeEventType[]{NewModelChangeEventType.CHANGED});
        }
    };

    private Observer selectionObserver = new Observer() {

        @Override
        public void update(final Observable o, final Object arg) {
            if (arg instanceof ModelEvent) {
                final String eventName = ((ModelEvent) arg).getName();
                if ("ELEMENT_SELECTED".equals(eventName) || "ELEMENT_UNSELECTED".equals(eventName)) {
                    fireModelChanged(new NewModelChangeEventType[]{NewModelChangeEventType.CHANGED});
                }
            }
        }
    };
}
