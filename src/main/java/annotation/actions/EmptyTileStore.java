package annotation.actions;

import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Empty tile store, it doesn't have any tiles.
 */
final class EmptyTileStore implements TileStore {

    /** {@inheritDoc} */
    @Override
    public MediaRequest getContext() {
        return MediaRequest.EMPTY;
    }

    /** {@inheritDoc} */
    @Override
    public void addListener(final CacheListener<? extends TileId> listener) {
        // NOTE: do nothing
    }

    /** {@inheritDoc} */
    @Override
    public void removeListener(final CacheListener<? extends TileId> listener) {
        // NOTE: do nothing
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public boolean contains(final TileId tileId) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Tile get(final TileId tileId) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public Tile put(final TileId tileId, final Tile tile) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public Tile remove(final TileId tileId) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void clear() {
        // NOTE: do nothing
    }

    /** {@inheritDoc} */
    @Override
    public Set<TileId> keySet() {
        return Collections.emptySet();
    }

    /** {@inheritDoc} */
    @Override
    public Collection<Tile> values() {
        return Collections.emptyList();
    }

    /** {@inheritDoc} */
    @Override
    public void destroy() {
        // NOTE: do nothing
    }

    /** {@inheritDoc} */
    @Override
    public void setTileSet(final TileSet tileSet) {
        // NOTE: do nothing
    }
}
