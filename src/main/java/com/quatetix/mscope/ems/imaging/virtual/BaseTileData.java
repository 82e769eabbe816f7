package com.quatetix.mscope.ems.imaging.virtual;

/**
 * Base of the tiles that readers hand out: each gives the encoded bytes of one tile.
 */
public abstract class BaseTileData implements TileData {
}
