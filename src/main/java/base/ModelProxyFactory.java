package base;

import com.quatetix.mscope.common.Disposable;

import core.ChannelDescriptor;
import core.ChannelPort;

/**
 * A channel of models through proxies: each scope's proxy shows the model its scope publishes, or the proxy
 * of the scope it follows.
 *
 * @param <T> type of the model
 * @param <P> type of the proxies
 */
public interface ModelProxyFactory<T, P extends ModelProxy<T> & Disposable>
        extends ChannelDescriptor<T, ModelProxyFactory.Port<T>> {

    P createProxy();

    /** The model shown when there is none. */
    T getEmpty();

    default Port<T> createPort() {
        return new Port<T>(createProxy());
    }

    /**
     * The proxy of one scope.
     */
    class Port<T> implements ChannelPort<T> {
        private final ModelProxy<T> proxy;
        private T source;
        private ChannelPort<T> followed;

        public <P extends ModelProxy<T> & Disposable> Port(P proxy) {
            this.proxy = proxy;
        }

        public T getView() {
            return proxy.getSelf();
        }

        public synchronized void setSource(T source) {
            this.source = source;
            if (followed == null) {
                proxy.setDelegate(source);
            }
        }

        public synchronized void follow(ChannelPort<T> other) {
            followed = other;
            proxy.setDelegate(other != null ? other.getView() : source);
        }

        public void destroy() {
            ((Disposable) proxy).destroy();
        }
    }
}
