package com.quatetix.mscope.emapiclient.ehp.client;

/**
 * A downloaded tile: its tag and where it lies in its level, in pixels, as the tile server tells.
 */
class DownloadedTileTag extends TileTag {
    private final int absX;
    private final int absY;

    DownloadedTileTag(TileTag tag, int absX, int absY) {
        super(tag.getTileId(), tag.getSegment());
        this.absX = absX;
        this.absY = absY;
    }

    int getAbsX() {
        return absX;
    }

    int getAbsY() {
        return absY;
    }
}
