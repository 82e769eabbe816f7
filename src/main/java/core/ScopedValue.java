package core;

import com.quatetix.mscope.common.Overlay;

/**
 * A value kept per scope.
 *
 * @param <K> type of the scope keys
 * @param <V> type of the value
 */
public interface ScopedValue<K, V> {

    /**
     * @return the value of the scope
     */
    V get(K scope);

    /**
     * Publishes the value in the scope until the returned overlay is disposed.
     */
    Overlay bind(K scope, V value);
}
