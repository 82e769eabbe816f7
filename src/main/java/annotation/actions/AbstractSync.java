package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * A state shared over a collaboration channel: it writes the state as the channel's bytes, takes the bytes another
 * viewer sent, and tells its listeners (the channel) when the state changes.
 */
public abstract class AbstractSync implements Disposable {
    private final ObserverList<AbstractSync> listeners = new ObserverList<AbstractSync>();

    /** The state as the bytes sent over the channel. */
    public abstract byte[] toBytes();

    /** Takes the state that another viewer sent. */
    public abstract void dispatch(byte[] data, String from);

    /** The name of the channel the state goes over. */
    public abstract String getChannelName();

    public void addListener(SlideSetObserver<AbstractSync> listener) {
        listeners.add(listener);
    }

    public void removeListener(SlideSetObserver<AbstractSync> listener) {
        listeners.remove(listener);
    }

    protected void notifyChanged() {
        listeners.fire(this);
    }

    public void destroy() {
        listeners.destroy();
    }
}
