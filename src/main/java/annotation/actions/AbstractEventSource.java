package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * Tells its observers when it changed.
 *
 * @param <T> the type of the source as its observers see it
 */
public abstract class AbstractEventSource<T> implements EventSource<SlideSetObserver<T>>, Disposable {

    private final ObserverList<T> observers = new ObserverList<T>();

    public void addListener(SlideSetObserver<T> listener) {
        observers.add(listener);
    }

    public void removeListener(SlideSetObserver<T> listener) {
        observers.remove(listener);
    }

    protected void notifyObservers(T source) {
        observers.fire(source);
    }

    public void destroy() {
        observers.destroy();
    }
}
