/*
 * Keeps a list of observers and, for each event type passed to fireModelChanged, builds one
 * ModelChangeEvent with this model as its source and hands one task per observer to the executor
 * given at construction. Observers join through addObserver or the untyped attach, and leave
 * through removeObserver, detach or destroy. The copy-on-write list lets them join or leave while
 * a notification loop is iterating.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Base of view models: keeps the observers and tells them of each change through the given executor.
 *
 * @param <O> type of the observers
 */
public abstract class ModelObserverBase<O extends ModelObserver> implements Disposable {
    private final Executor dispatch;
    private final List<O> observers = new CopyOnWriteArrayList<O>();

    protected ModelObserverBase(Executor dispatch) {
        this.dispatch = dispatch;
    }

    public void addObserver(O observer) {
        observers.add(observer);
    }

    public void removeObserver(O observer) {
        observers.remove(observer);
    }

    /**
     * Erasure turns this cast into one to ModelObserver, so an object of a different observer
     * subtype is accepted here without complaint.
     */
    @SuppressWarnings("unchecked")
    public void attach(Object observer) {
        addObserver((O) observer);
    }

    @SuppressWarnings("unchecked")
    public void detach(Object observer) {
        removeObserver((O) observer);
    }

    /**
     * Tells the observers of the changes.
     */
    protected void fireModelChanged(NewModelChangeEventType... types) {
        for (NewModelChangeEventType type : types) {
            final ModelChangeEvent event = new ModelChangeEvent(this, type);
            // Each observer gets its own task, so the order in which the observers and the events
            // are handled depends on the executor. An observer removed after its task was queued
            // is still called.
            for (final O observer : observers) {
                dispatch.execute(new Runnable() {
                    public void run() {
                        observer.onModelChanged(event);
                    }
                });
            }
        }
    }

    public void destroy() {
        observers.clear();
    }
}
