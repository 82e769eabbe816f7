package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * Follows a value that changes, and tells its listeners of each change.
 *
 * @param <S> type of the binding, the source of the events
 * @param <V> type of the value
 */
public abstract class Binding<S, V> implements Disposable {

    private final ListenerSet<S, V> listeners = new ListenerSet<S, V>();

    public void addListener(EventListener<S, V> listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener<S, V> listener) {
        listeners.remove(listener);
    }

    protected void notifyListeners(S source, V value) {
        listeners.notifyListeners(source, value);
    }
}
