package com.quatetix.mscope.common.cache.eviction;

/**
 * Decides which items of a cache may be evicted.
 *
 * @param <T> type of the items
 */
public interface EvictionPolicy<T> {

    /**
     * @return true when the item may be evicted
     */
    boolean accept(T item);

    /** Lets go of what the policy holds. */
    void clear();
}
