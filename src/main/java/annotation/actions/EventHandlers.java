package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.ModelEvent;

/**
 * Functors that pass the events of a model to its listeners.
 */
public final class EventHandlers {

    private EventHandlers() {
    }

    /**
     * Passes an event about elements of type T to a listener of type L.
     */
    public interface TypedEventHandler<L, T> {
        void handleEvent(L listener, ModelEvent<T> event);
    }

    /**
     * The base of the handlers that pass the event on to a method of the listener.
     */
    public abstract static class TypedEventAdapter<L, T> implements TypedEventHandler<L, T> {
    }
}
