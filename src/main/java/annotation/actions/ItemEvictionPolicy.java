/*
 * Eviction policy that accepts an item only when no item currently listed by the source equals it,
 * so items the source still lists are refused.
 */
package annotation.actions;

import com.quatetix.mscope.common.cache.eviction.EvictionPolicy;

class ItemEvictionPolicy implements EvictionPolicy<CacheItem> {

    private ItemSource<CacheItem> source;

    private ItemEvictionPolicy(final ItemSource<CacheItem> source) {
        this.source = source;
    }

    @Override
    public boolean accept(final CacheItem item) {
        // Linear scan on each call, so the cost grows with the number of items the source lists.
        for (final CacheItem other : source.items()) {
            if (item.equals(other)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void clear() {
        source = null;
    }
}
