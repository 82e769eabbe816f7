package annotation.actions;

import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

/**
 * Gives decoded tiles by id.
 */
public interface TileProvider {

    boolean hasTile(TileId id);

    Tile getTile(TileId id) throws Exception;
}
