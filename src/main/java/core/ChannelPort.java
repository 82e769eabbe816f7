package core;

import com.quatetix.mscope.common.Disposable;

/**
 * The end of a channel in one scope: it shows its own value or follows the port of another scope.
 *
 * @param <V> type of the value shown
 */
public interface ChannelPort<V> extends Disposable {

    /**
     * @return the value shown in this scope
     */
    V getView();

    /**
     * Shows the value of the other port from now on; null shows this port's own value again.
     */
    void follow(ChannelPort<V> other);

    /**
     * Shows the value when the port follows no other; null for none.
     */
    void bind(V value);
}
