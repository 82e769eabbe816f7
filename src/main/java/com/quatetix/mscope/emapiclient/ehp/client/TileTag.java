/*
 * Pairs a tile id with its segment; equality and hashing use the id alone, so tags for one tile
 * match in sets and maps whatever their segment.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSegment;

/**
 * A tile to download, with the segment of its image it takes.
 */
public class TileTag {
    private final TileId tileId;
    private final TileSegment segment;

    TileTag(TileId tileId, TileSegment segment) {
        this.tileId = tileId;
        this.segment = segment;
    }

    public TileId getTileId() {
        return tileId;
    }

    public TileSegment getSegment() {
        return segment;
    }

    /**
     * A subclass such as DownloadedTileTag equals a plain tag with the same id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof TileTag && ((TileTag) o).tileId.equals(tileId);
    }

    @Override
    public int hashCode() {
        return tileId.hashCode();
    }
}
