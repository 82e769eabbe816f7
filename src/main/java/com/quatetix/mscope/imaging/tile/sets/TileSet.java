package com.quatetix.mscope.imaging.tile.sets;

import com.quatetix.mscope.imaging.tile.TileId;

import java.util.Collection;
import java.util.Iterator;

/**
 * The tiles of one image level that cover a region.
 */
public class TileSet implements Iterable<TileId> {

    private final Collection<TileId> tiles;

    public TileSet(Collection<TileId> tiles) {
        this.tiles = tiles;
    }

    public boolean isEmpty() {
        return tiles.isEmpty();
    }

    @Override
    public Iterator<TileId> iterator() {
        return tiles.iterator();
    }
}
