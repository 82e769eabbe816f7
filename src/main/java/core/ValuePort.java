package core;

import annotation.actions.Observable2;

/**
 * Port of a value channel: a scope publishes an observable value through it.
 *
 * @param <T> type of the value
 */
public class ValuePort<T> implements ChannelPort<Observable2<T>> {
    private final ObservableDelegate<T> view;
    private Observable2<T> source;
    private ChannelPort<Observable2<T>> followed;

    public ValuePort(T initial) {
        view = new ObservableDelegate<T>(initial);
    }

    public Observable2<T> getView() {
        return view;
    }

    /**
     * Publishes the value in this port's scope; null publishes the initial value again.
     */
    public synchronized void setSource(Observable2<T> source) {
        this.source = source;
        if (followed == null) {
            show(source);
        }
    }

    public void bind(Observable2<T> value) {
        setSource(value);
    }

    public synchronized void follow(ChannelPort<Observable2<T>> other) {
        followed = other;
        show(other != null ? other.getView() : source);
    }

    private void show(Observable2<T> shown) {
        if (shown == null) {
            view.clearSource();
        } else {
            view.setSource(shown);
        }
    }

    public void destroy() {
        view.destroy();
    }
}
