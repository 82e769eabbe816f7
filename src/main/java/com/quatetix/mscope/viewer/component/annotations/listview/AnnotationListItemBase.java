/*
 * Wraps one annotation model as a list entry whose selection is read live from a shared
 * observable, while visibility and movability are cached values that change only when a subclass
 * calls updateVisible or updateMovable. Subclasses supply the text, the highlight and the
 * underlying checks, and announce changes to the registered observers through fireModelChanged;
 * destroy drops those observers, so later changes reach no one.
 */
package com.quatetix.mscope.viewer.component.annotations.listview;

import annotation.actions.ModelFunction;
import annotation.actions.Observable2;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An entry of the annotation list: its text, whether it is selected, highlighted, shown and movable. Its observers
 * hear each change.
 */
public abstract class AnnotationListItemBase implements Disposable {

    protected final Observable2<AnnotationModel> modelSelection;
    protected final ModelFunction<AnnotationModel, Boolean> modelFunction;
    private final AnnotationModel model;
    /**
     * Copy-on-write, so an observer may add or remove itself while fireModelChanged iterates; that
     * loop keeps seeing the list as it was when it began.
     */
    private final List<ModelObserver> observers = new CopyOnWriteArrayList<ModelObserver>();
    /**
     * Volatile, so a read on another thread sees the last cached value; it stays false until
     * updateVisible first runs.
     */
    private volatile boolean visible;
    private volatile boolean movable;

    protected AnnotationListItemBase(AnnotationModel model, Observable2<AnnotationModel> modelSelection,
            Observable2<Boolean> selection, ModelFunction<AnnotationModel, Boolean> function) {
        this.model = model;
        this.modelSelection = modelSelection;
        this.modelFunction = function;
    }

    /** Creates the entry of a model: a group header's or an annotation's. */
    public static AnnotationListItemBase create(AnnotationModel model,
            com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection models,
            Observable2<AnnotationModel> modelSelection, Observable2<Boolean> selection,
            ModelFunction<AnnotationModel, Boolean> function) {
        // A group header model gets the grouped entry; any other model, null included since
        // instanceof is then false, gets the plain annotation entry.
        return model instanceof com.quatetix.mscope.viewer.component.annotations.model.GroupAnnotationModel
                ? new GroupedAnnotationListItem(model, models, modelSelection, selection, function)
                : new AnnotationListItem(model, models, modelSelection, selection, function);
    }

    public AnnotationModel getModel() {
        return model;
    }

    public boolean isSelected() {
        // Identity comparison: the entry counts as selected only when the shared selection holds
        // this very model object, not merely an equal one.
        return modelSelection.get() == model;
    }

    /** Whether the annotation is shown in the image view. */
    public boolean isVisible() {
        return visible;
    }

    public boolean isMovableNow() {
        return movable;
    }

    public abstract boolean isHighlighted();

    public abstract String getDisplayText();

    protected abstract boolean isContentVisible();

    protected abstract boolean isMovable();

    /** What choosing the entry does besides selecting its annotation. */
    protected void performAction() {
    }

    protected void updateVisible() {
        visible = isContentVisible();
    }

    protected void updateMovable() {
        movable = isMovable();
    }

    public void addObserver(ModelObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(ModelObserver observer) {
        observers.remove(observer);
    }

    protected void fireModelChanged(NewModelChangeEventType[] types) {
        // Types form the outer loop: with two types and three observers, every observer hears the
        // first type before any hears the second, and each call gets a fresh event.
        for (NewModelChangeEventType type : types) {
            for (ModelObserver observer : observers) {
                observer.onModelChanged(new ModelChangeEvent(this, type));
            }
        }
    }

    public void destroy() {
        observers.clear();
    }

    @Override
    public String toString() {
        return getDisplayText();
    }
}
