package com.quatetix.mscope.imaging.tile.sets;

import com.quatetix.mscope.common.media.MediaRegion;

/**
 * The region of a tile image that a tile takes (the tiles of a level take their tile size from its origin; edge
 * tiles take what their images hold of it); the empty region stands for the whole image.
 */
public final class TileSegment {

    /** The whole tile image. */
    public static final TileSegment WHOLE = new TileSegment(MediaRegion.EMPTY);

    private final MediaRegion region;

    public TileSegment(MediaRegion region) {
        this.region = region;
    }

    public MediaRegion getRegion() {
        return region;
    }
}
