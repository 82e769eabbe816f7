/*
 * Declares a single lookup that returns the tile data for a tile id, throwing the checked
 * exceptions that level, tile index and I/O failures can raise.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileId;

import java.io.IOException;

/**
 * This fetches tile data by tile id.
 */
public interface TileFetcher {

    TileData fetchTile(TileId id) throws LevelIndexException, MScopeException, IOException, TileIndexException;
}
