package core;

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
}
