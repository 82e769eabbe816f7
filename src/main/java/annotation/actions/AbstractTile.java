package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.TileData;

/**
 Base class for all tiles.
 */
public abstract class AbstractTile implements TileData
{
}
