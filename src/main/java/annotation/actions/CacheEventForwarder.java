/*
 * Relays every cache event it receives, unchanged, to the one listener given at construction, so
 * that listener can be attached through this separate forwarding object.
 */
package annotation.actions;

import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;

class CacheEventForwarder implements CacheListener<CacheItem> {

    private CacheListener<CacheItem> target;

    public CacheEventForwarder(final CacheListener<CacheItem> target) {
        this.target = target;
    }

    @Override
    public void onEvent(final CacheEvent<? extends CacheItem> event) {
        target.onEvent(event);
    }
}
