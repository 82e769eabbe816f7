package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.imaging.tile.TileId;

import java.io.IOException;

/**
 * Reads back the encoded tiles of a slide.
 */
public interface SlideTileReader {

	byte[] readTile(TileId tileId) throws IOException;
}
