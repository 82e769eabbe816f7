package com.quatetix.mscope.imaging.tile.sets;

import com.quatetix.mscope.imaging.tile.TileId;

import java.util.Collection;

/**
 * Tiles of a tile set that take the same segment of their tile images.
 */
public class TileSetGroup {

    private final TileSegment segment;
    private final Collection<TileId> tileIds;

    public TileSetGroup(TileSegment segment, Collection<TileId> tileIds) {
        this.segment = segment;
        this.tileIds = tileIds;
    }

    public TileSegment getSegment() {
        return segment;
    }

    public Collection<TileId> getTileIds() {
        return tileIds;
    }
}
