package core;

/**
 * Describes a channel: makes the port of each scope.
 *
 * @param <V> type of the value shown in a scope
 * @param <P> type of the ports
 */
public interface ChannelDescriptor<V, P extends ChannelPort<V>> {

    P createPort();
}
