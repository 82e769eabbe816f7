package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * Base of observable values: keeps the listeners and tells them the current value
 * on {@link #notifyChanged()}.
 *
 * @param <T> type of the value
 */
public abstract class AbstractObservable<T> implements Property<T> {
    private final ListenerSet<Observable2<T>, T> listeners = new ListenerSet<Observable2<T>, T>();

    public void addListener(EventListener<Observable2<T>, T> listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener<Observable2<T>, T> listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the listeners the current value.
     */
    protected void notifyChanged() {
        listeners.notifyListeners(this, get());
    }

    /**
     * Drops the listeners.
     */
    public void destroy() {
        listeners.clear();
    }
}
