package core;

import annotation.actions.ContextBinding;

import com.quatetix.mscope.common.Overlay;

import java.util.HashMap;
import java.util.Map;

/**
 * A channel with a port in each scope. The owner's scope shows the value of the active scope,
 * and a linked scope shows the value of the scope it is linked to.
 *
 * @param <K> type of the scope keys
 * @param <V> type of the value shown in a scope
 * @param <P> type of the ports
 */
public class ScopedChannel<K, V, P extends ChannelPort<V>> implements ContextBinding<K, V>, ScopedBinding<K, V> {
    private final K owner;
    private final ChannelDescriptor<V, P> descriptor;
    private final Map<K, P> ports = new HashMap<K, P>();

    public ScopedChannel(K owner, ChannelDescriptor<V, P> descriptor) {
        this.owner = owner;
        this.descriptor = descriptor;
    }

    /**
     * @return the port of the scope, made on first use
     */
    public synchronized P getPort(K scope) {
        P port = ports.get(scope);
        if (port == null) {
            port = descriptor.createPort();
            ports.put(scope, port);
        }
        return port;
    }

    public V get(K scope) {
        return getPort(scope).getView();
    }

    public Overlay bind(K scope, V value) {
        final P port = getPort(scope);
        port.bind(value);
        return new Overlay() {
            @Override
            public void dispose() {
                port.bind(null);
            }
        };
    }

    public void link(K source, K destination) {
        getPort(destination).follow(getPort(source));
    }

    public void unlink(K source, K destination) {
        getPort(destination).follow(null);
    }

    public void beforeSwitch(K next) {
        getPort(next);
    }

    public void switchTo(K previous, K next) {
        getPort(owner).follow(next == owner ? null : getPort(next));
    }

    public synchronized void destroy() {
        for (P port : ports.values()) {
            port.destroy();
        }
        ports.clear();
    }
}
