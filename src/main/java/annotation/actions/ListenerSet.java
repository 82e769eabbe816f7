package annotation.actions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of one source, notified in the order they were added.
 *
 * @param <S> type of the source
 * @param <V> type of the values sent
 */
public class ListenerSet<S, V> {
    private final List<EventListener<S, V>> listeners = new CopyOnWriteArrayList<EventListener<S, V>>();

    public void add(EventListener<S, V> listener) {
        listeners.add(listener);
    }

    public void remove(EventListener<S, V> listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    /**
     * Sends the value to every listener.
     */
    public void notifyListeners(S source, V value) {
        for (EventListener<S, V> listener : listeners) {
            listener.valueChanged(source, value);
        }
    }
}
