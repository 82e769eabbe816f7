/*
 * Fans each connection event out to every registered listener, in the order they were added. It is
 * itself a listener, so it can be handed to a connection in place of a single one.
 */
package annotation.actions;

import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the connections of a JPIP client: each event of a connection is handed to all of them.
 */
public class JpipChannel implements JpipConnectionListener {
    /**
     * Copy-on-write lets listeners be added or removed while an event is being dispatched. A loop
     * already running keeps its snapshot, so a listener added during an event misses that event.
     */
    private final List<JpipConnectionListener> listeners = new CopyOnWriteArrayList<JpipConnectionListener>();

    /**
     * A listener added twice is called twice per event; removeListener drops one occurrence.
     */
    public void addListener(JpipConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(JpipConnectionListener listener) {
        listeners.remove(listener);
    }

    public void dataReceived(JpipConnection connection) {
        // An exception thrown by one listener leaves the loop, so the listeners after it do not
        // get that event.
        for (JpipConnectionListener listener : listeners) {
            listener.dataReceived(connection);
        }
    }

    public void responseCompleted(JpipConnection connection) {
        for (JpipConnectionListener listener : listeners) {
            listener.responseCompleted(connection);
        }
    }

    public void handleDataBin(DataBin bin, JpipConnection connection) {
        for (JpipConnectionListener listener : listeners) {
            listener.handleDataBin(bin, connection);
        }
    }

    public void statusReceived(int statusCode, String statusMessage, ResponseHeaders headers) {
        for (JpipConnectionListener listener : listeners) {
            listener.statusReceived(statusCode, statusMessage, headers);
        }
    }

    public void connectionClosed(JpipConnection connection) {
        for (JpipConnectionListener listener : listeners) {
            listener.connectionClosed(connection);
        }
    }
}
