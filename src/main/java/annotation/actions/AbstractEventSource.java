package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners of its changes as {@link ModelChangeEvent}s with itself as the source.
 *
 * @param <L> type of the listeners
 */
public abstract class AbstractEventSource<L extends ModelChangeListener> implements EventSource<L> {

    private final List<L> listeners = new CopyOnWriteArrayList<L>();

    /**
     * @param defaultListener the first listener
     */
    protected AbstractEventSource(L defaultListener) {
        listeners.add(defaultListener);
    }

    @Override
    public void addListener(L listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(L listener) {
        listeners.remove(listener);
    }

    protected void fire(NewModelChangeEventType type) {
        ModelChangeEvent event = new ModelChangeEvent(this, type);
        for (L listener : listeners) {
            listener.modelChanged(event);
        }
    }

    public void destroy() {
        listeners.clear();
    }
}
