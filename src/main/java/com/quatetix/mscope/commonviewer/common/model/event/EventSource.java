package com.quatetix.mscope.commonviewer.common.model.event;

import annotation.actions.ModelChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of a model that tells its listeners of its changes as {@link ModelChangeEvent}s with itself as the source.
 *
 * @param <L> type of the listeners
 */
public abstract class EventSource<L extends ModelChangeListener> implements annotation.actions.EventSource<L> {

    private final List<L> listeners = new CopyOnWriteArrayList<L>();

    /**
     * @param defaultListener the first listener
     */
    protected EventSource(L defaultListener) {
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

    public void fire(NewModelChangeEventType type) {
        ModelChangeEvent event = new ModelChangeEvent(this, type);
        for (L listener : listeners) {
            listener.modelChanged(event);
        }
    }

    public void destroy() {
        listeners.clear();
    }
}
