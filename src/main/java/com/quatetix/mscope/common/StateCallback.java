package com.quatetix.mscope.common;

/**
 * Receives a key together with the state stored under it.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the states
 */
public interface StateCallback<K, V> {

    /**
     * Called once for each key and its state.
     */
    void accept(K key, V value);
}
