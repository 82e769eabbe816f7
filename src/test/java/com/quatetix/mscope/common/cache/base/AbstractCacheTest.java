/*
 * Registers seven numbered listeners on an empty AbstractCache subclass and removes the third. One
 * ADD event then shows who hears it and in what order, and after destroy a second event reaches no
 * one.
 */
package com.quatetix.mscope.common.cache.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import annotation.actions.CacheItem;

import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A cache tells its listeners, in the order they came, until they are removed or the cache is destroyed.
 */
class AbstractCacheTest {

    @Test
    void listenersAreToldInOrderUntilRemovedOrDestroyed() {
        // The anonymous subclass adds nothing, so only the base class's listener handling is
        // exercised.
        AbstractCache<String, CacheItem> cache = new AbstractCache<String, CacheItem>() {
        };
        final List<String> told = new ArrayList<String>();
        List<CacheListener<String>> listeners = new ArrayList<CacheListener<String>>();
        for (int i = 0; i < 7; i++) {
            final int n = i;
            CacheListener<String> listener = new CacheListener<String>() {
                public void onEvent(CacheEvent<? extends String> event) {
                    // Each listener records its number and the event key, for example "3a".
                    told.add(n + "" + event.getKey());
                }
            };
            listeners.add(listener);
            cache.addListener(listener);
        }
        // Removing the listener at index 2 is why "2a" is missing below.
        cache.removeListener(listeners.get(2));
        cache.fireEvent(new CacheEvent<String>(cache, CacheEvent.EVENT_TYPE.ADD, "a"));
        assertEquals(Arrays.asList("0a", "1a", "3a", "4a", "5a", "6a"), told);

        cache.destroy();
        // The list is cleared here so that it holds only what is told after destroy.
        told.clear();
        cache.fireEvent(new CacheEvent<String>(cache, CacheEvent.EVENT_TYPE.ADD, "b"));
        assertEquals(Collections.emptyList(), told);
    }
}
