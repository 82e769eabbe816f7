package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;

/**
 * This represents a tile provider where a full resolution file is divided into
 * tiles for reading.
 */
public interface TileLayerSource {

  /**
   * This gets the tile data for the tile at the given coordinate.
   * 
   * @param id
   *          representing the x and y values of the tile coordinates.
   * @return The tile data.
   * @throws MScopeException
   *           for unknown errors resulting in the inability to render a tile.
   * @throws IOException
   *           for io reading errors resulting in the inability to read tile
   *           data.
   * @throws TileIndexException
   *           for tile index errors resulting in the inability to read the
   *           tiles.
   * @throws LevelIndexException
   *           for any error finding the layer in the image/slide geometry that
   *           backs the layer.
   */
  TileData getTile(TileCoordinate id) throws TileIndexException, 
    MScopeException, IOException, LevelIndexException;

  /**
   * @param id
   *          representing the x and y values of the tile coordinates.
   * @return <code>true</code> if this layer data has a tile at the given
   *         tile index.
   */
  boolean hasTile(TileCoordinate id);
}
