package com.quatetix.mscope.common.cache;

import java.util.EventObject;

/**
 * A change of a cache: an item was added under a key.
 *
 * @param <K> type of the keys or items of the cache
 */
@SuppressWarnings("serial")
public class CacheEvent<K> extends EventObject {

    /** The kinds of change. */
    public enum EVENT_TYPE {
        ADD
    }

    private final EVENT_TYPE type;
    private final K key;

    public CacheEvent(Object source, EVENT_TYPE type, K key) {
        super(source);
        this.type = type;
        this.key = key;
    }

    public EVENT_TYPE getType() {
        return type;
    }

    public K getKey() {
        return key;
    }
}
