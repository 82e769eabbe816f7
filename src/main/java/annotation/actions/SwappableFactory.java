package annotation.actions;

import core.ChannelDescriptor;
import core.ChannelPort;

/**
 * A channel of nodes through swappables: each scope's swappable stands for the node its scope publishes, or
 * for the swappable of the scope it follows.
 *
 * @param <T> type of the nodes
 * @param <N> type of the swappables
 */
public interface SwappableFactory<T, N extends Swappable<T>> extends ChannelDescriptor<T, SwappableFactory.Port<T>> {

    N newNode();

    T baseNode();

    default Port<T> createPort() {
        return new Port<T>(newNode());
    }

    /**
     * The swappable of one scope.
     */
    class Port<T> implements ChannelPort<T> {
        private final Swappable<T> node;
        private T source;
        private ChannelPort<T> followed;

        public Port(Swappable<T> node) {
            this.node = node;
        }

        public T getView() {
            return node.self();
        }

        public synchronized void setSource(T source) {
            this.source = source;
            if (followed == null) {
                node.swap(source);
            }
        }

        public synchronized void follow(ChannelPort<T> other) {
            followed = other;
            node.swap(other != null ? other.getView() : source);
        }

        public void destroy() {
            node.destroy();
        }
    }
}
