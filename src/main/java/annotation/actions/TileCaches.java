/*
 * Holds one tile memory cache and the registry of cache sessions for a request context. The cache
 * is built from an annotation action filter, the shared memory space instance and the registry.
 * destroy tears down the cache before the registry.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.resources.space.memory.MemorySpace;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

/**
 * Memory caches for tiles
 */
public class TileCaches implements Disposable {

    private final MediaRequest context;

    private final ManagedCache<TileId, Tile> tileCache;
    private final CacheRegistry<TileId> tileIndex;

    /**
     * Constructor
     * 
     * @param context
     *            - initial rendering options and context
     */
    TileCaches(final MediaRequest context) {
        this.context = context;

        final AnnotationActionFilter actionFilter = new AnnotationActionFilter();
        final MemorySpace actionTileCache = MemorySpace.getInstance();

        tileIndex = new CacheRegistry<TileId>();
        // tileIndex is assigned first and passed into the cache, so the cache and the getter share
        // the registry that TilePool registers its sessions with.
        tileCache = new ManagedCache<TileId, Tile>(actionFilter, actionTileCache, tileIndex);
    }

    /** {@inheritDoc} */
    @Override
    public void destroy() {
        tileCache.destroy();
        tileIndex.destroy();
    }

    public MediaRequest getContext() {
        return context;
    }

    public ManagedCache<TileId, Tile> getTileCache() {
        return tileCache;
    }

    public CacheRegistry<TileId> getTileIndex() {
        return tileIndex;
    }
}
