package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.model.event.ModelEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A model that tells its listeners of its changes through a handler.
 *
 * @param <L> type of the listeners
 */
public abstract class EventSourceBase<L> implements Disposable {
    private final List<L> listeners = new CopyOnWriteArrayList<L>();
    @SuppressWarnings("rawtypes")
    private final EventHandlers.TypedEventHandler handler;

    @SuppressWarnings("rawtypes")
    protected EventSourceBase(EventHandlers.TypedEventHandler<L, ?> handler) {
        this.handler = handler;
    }

    public void addListener(L listener) {
        listeners.add(listener);
    }

    public void removeListener(L listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners of a change of the whole model. */
    @SuppressWarnings("unchecked")
    protected void fireModelChange(NewModelChangeEventType type) {
        ModelEvent<Object> event = new ModelEvent<Object>(this, type.name(), null);
        for (L listener : listeners) {
            handler.handleEvent(listener, event);
        }
    }

    public void destroy() {
        listeners.clear();
    }
}
