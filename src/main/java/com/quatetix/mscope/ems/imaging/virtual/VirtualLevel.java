package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;

/**
 * One resolution level of a virtual image: a grid of tiles of the same size.
 */
public interface VirtualLevel {

	LevelIndex getLevelIndex();

	int getWidth();

	int getHeight();

	int getTileWidth();

	int getTileHeight();

	/** Number of tile columns. */
	int getTilesAcross();

	/** Number of tile rows. */
	int getTilesDown();

	/** Down-sampling of this level against the full resolution level. */
	double getScale();

	/** Size of one pixel of this level, in microns. */
	double getPixelSize();

	TileData readTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException;
}
