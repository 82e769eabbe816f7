package annotation.actions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners to the events of a source until destroyed.
 *
 * @param <K> the source of the events
 * @param <E> the events
 */
public class EventDispatcher<K, E> {
    private final List<EventListener<K, E>> listeners = new CopyOnWriteArrayList<EventListener<K, E>>();

    public void addListener(EventListener<K, E> listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener<K, E> listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }
}
