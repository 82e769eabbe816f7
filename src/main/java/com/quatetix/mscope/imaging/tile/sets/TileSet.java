package com.quatetix.mscope.imaging.tile.sets;

import com.quatetix.mscope.imaging.tile.TileId;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * The tiles of one image level that cover a region.
 */
public class TileSet implements Iterable<TileId> {

    private final Collection<TileId> tiles;
    private final TileSegment segment;

    public TileSet(Collection<TileId> tiles) {
        this(tiles, TileSegment.WHOLE);
    }

    /**
     * @param segment the segment of their tile images the tiles take
     */
    public TileSet(Collection<TileId> tiles, TileSegment segment) {
        this.tiles = tiles;
        this.segment = segment;
    }

    public boolean isEmpty() {
        return tiles.isEmpty();
    }

    /**
     * The tiles by the segment of the tile images they take: all of them take the same segment.
     */
    public Iterable<TileSetGroup> getGroups() {
        return Collections.singletonList(new TileSetGroup(segment, tiles));
    }

    @Override
    public Iterator<TileId> iterator() {
        return tiles.iterator();
    }
}
