/*
 * Hands out tile stores that all use one TileCaches. createTile makes a CacheSession, wraps it
 * with the shared tile cache in a SessionTileStore, registers the session and records the store
 * and session pair. release unregisters that session and destroys the store. hasTiles and anyMatch
 * see only stores not yet released. Only code inside this class can call the private constructor.
 */
package annotation.actions;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates tile stores that share one set of tile caches.
 */
class TilePool implements SlideLoadable<MediaRequest, TileCaches, TileStore, TileStore> {

    private final MediaRequest context;
    private final TileCaches cache;
    /**
     * Keyed by each store handed out and not released, so release can find the session to
     * unregister.
     */
    private final Map<TileStore, CacheSession> tileSessions = new HashMap<TileStore, CacheSession>();

    /**
     * Constructor
     * 
     * @param context
     *            - initial rendering options and context
     */
    private TilePool(final MediaRequest context) {
        this.context = context;
        cache = new TileCaches(context);
    }

    /** {@inheritDoc} */
    @Override
    public void destroy() {
        // Destroying the pool destroys the shared caches, but it does not destroy stores still
        // held in tileSessions.
        cache.destroy();
    }

    /** {@inheritDoc} */
    @Override
    public MediaRequest getContext() {
        return context;
    }

    /** {@inheritDoc} */
    @Override
    public TileCaches getCache() {
        return cache;
    }

    /** {@inheritDoc} */
    @Override
    public boolean anyMatch(final Condition<TileStore> condition) {
        for (final TileStore tile : tileSessions.keySet()) {
            if (condition.matches(tile)) {
                return true;
            }
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public TileStore createTile() {
        final CacheSession session = new CacheSession();
        final TileStore tile = new SessionTileStore(context, cache.getTileCache(), session);
        cache.getTileIndex().register(session);
        tileSessions.put(tile, session);
        return tile;
    }

    /** {@inheritDoc} */
    @Override
    public void release(final TileStore source) {
        cache.getTileIndex().unregister(tileSessions.remove(source));
        source.destroy();
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasTiles() {
        return !tileSessions.isEmpty();
    }
}
