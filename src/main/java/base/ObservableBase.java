package base;

import annotation.actions.ObserverList;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.model.event.StateEvent;

import java.util.Observable;

/**
 * An observable model: its {@link java.util.Observer}s hear its events, its registered observers hear that it
 * changed ({@link #fireChanged}). It tells its events only while it is ready ({@link #setReady}).
 *
 * @param <T> what the registered observers are told of
 */
public class ObservableBase<T> extends Observable implements Disposable {

    private final ObserverList<T> observers = new ObserverList<T>();

    protected volatile boolean ready;

    public void register(SlideSetObserver<T> observer) {
        observers.add(observer);
    }

    public void unregister(SlideSetObserver<T> observer) {
        observers.remove(observer);
    }

    protected void fireChanged(T changed) {
        observers.fire(changed);
    }

    public boolean isReady() {
        return ready;
    }

    /** Tells the observers the named event once it is ready, or is no longer. */
    public void setReady(boolean ready, String event) {
        this.ready = ready;
        setChanged();
        notifyObservers(new StateEvent(event));
    }

    public void destroy() {
        observers.destroy();
        deleteObservers();
    }
}
