/*
 * Base for caches that pair a read-write lock with a list of listeners that receive CacheEvents.
 * Listeners are kept in a BoundedArrayList whose mapper builds typed arrays of a requested length.
 * fireEvent copies the list to an array and calls each listener in order, stopping at the first
 * null slot. destroy releases only the listener list and leaves the lock alone.
 */
package com.quatetix.mscope.common.cache.base;

import annotation.actions.BoundedArrayList;
import annotation.actions.CacheItem;

import com.quatetix.mscope.common.Mapper;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class AbstractCache<K extends Comparable, V extends CacheItem>
        implements ObservableCache<K,V>, Disposable
{
    private final BoundedArrayList<CacheListener<? extends K>> listeners;
    private final ReadWriteLock lock;

    /**
     * The default lock is a fair ReentrantReadWriteLock, so waiting threads acquire it roughly in
     * arrival order.
     */
    protected AbstractCache () { this( new ReentrantReadWriteLock(true) ); }
    protected AbstractCache ( ReadWriteLock lock )
    {
        listeners = new BoundedArrayList<>(5,
                new Mapper<CacheListener<? extends K>[],Integer> ()
                {
                    @SuppressWarnings("unchecked")
                    @Override
                    public CacheListener<? extends K>[] apply( Integer integer )
                    {
                        // Generic arrays cannot be created directly, so a raw CacheListener array
                        // of the requested length is cast to the typed form.
                        return (CacheListener<? extends K>[])new CacheListener[integer];
                    }
                });
        this.lock = lock;
    }

    /**
     * Both views come from the same lock that getLock exposes, so holders inside and outside the
     * class exclude each other.
     */
    protected Lock writeLock() { return lock.writeLock(); }
    protected Lock readLock() { return lock.readLock(); }

    @Override
    public ReadWriteLock getLock() { return lock; }

    @Override
    public void addListener ( CacheListener<? extends K> listener ) { listeners.add(listener); }

    @Override
    public void removeListener ( CacheListener<? extends K> listener ) { listeners.remove(listener); }

    @SuppressWarnings("unchecked")
    public void fireEvent ( CacheEvent<? extends K> event )
    {
        CacheListener[] listeners = this.listeners.toArray();
        // the array may be padded with nulls after the last registered listener
        for ( int i = 0, size = listeners.length; i < size && listeners[i] != null; i++ )
            listeners[i].onEvent(event);
    }

    @Override
    public void destroy () { listeners.destroy(); }
}
