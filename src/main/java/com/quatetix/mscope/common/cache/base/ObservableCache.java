package com.quatetix.mscope.common.cache.base;

import com.quatetix.mscope.common.cache.CacheListener;
import annotation.actions.CacheItem;

import java.util.concurrent.locks.ReadWriteLock;

/**
 * A cache that tells its listeners of the keys it adds, guarded by a read-write lock.
 *
 * @param <K> type of the keys
 * @param <V> type of the values
 */
public interface ObservableCache<K extends Comparable, V extends CacheItem> {
    ReadWriteLock getLock();

    void addListener(CacheListener<? extends K> listener);

    void removeListener(CacheListener<? extends K> listener);
}
