package core;

import annotation.actions.AbstractObservable;

import java.util.Collections;
import java.util.List;

/**
 * Publishes the identifiers of the media whose pictures are wanted: requests are set or cleared, and then published
 * together, which tells the listeners.
 *
 * @param <T> type of the media asked for
 */
public abstract class ObserverBase<T> extends AbstractObservable<List<String>> {

    private List<String> pending = Collections.emptyList();
    private volatile List<String> published = Collections.emptyList();

    @Override
    public List<String> get() {
        return published;
    }

    protected synchronized void setRequests(List<String> requests) {
        pending = requests;
    }

    protected synchronized void clearRequests() {
        pending = Collections.emptyList();
    }

    protected void publishRequests() {
        synchronized (this) {
            published = pending;
        }
        notifyChanged();
    }
}
