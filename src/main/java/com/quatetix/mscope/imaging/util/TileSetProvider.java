package com.quatetix.mscope.imaging.util;

import annotation.actions.PixelFormat;

import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

/**
 * Finds the tiles of an image level that a region needs.
 */
public interface TileSetProvider {

    TileSet getTileSet(PixelFormat format, MediaRegion region, ImageRequest request);
}
