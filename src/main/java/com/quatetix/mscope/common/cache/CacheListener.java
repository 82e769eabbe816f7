package com.quatetix.mscope.common.cache;

/**
 * Hears of the changes of a cache.
 *
 * @param <K> type of the keys or items of the cache
 */
public interface CacheListener<K> {

    void onEvent(CacheEvent<? extends K> event);
}
