package com.quatetix.mscope.common.cache.base;

import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.cache.ListenableCache;

import java.util.concurrent.locks.ReadWriteLock;

/**
 * A cache that tells its listeners of the keys it adds, guarded by a read-write lock.
 *
 * @param <K> type of the keys
 * @param <V> type of the values
 */
public interface ObservableCache<K extends Comparable, V extends ListenableCache> {
    ReadWriteLock getLock();

    void addListener(CacheListener<? extends K> listener);

    void removeListener(CacheListener<? extends K> listener);
}
