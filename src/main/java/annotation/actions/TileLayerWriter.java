package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.tile.TileCoordinate;

import java.io.IOException;

/**
 * This represents a destination layer for tile generation.
 */
interface TileLayerWriter {

  /**
   * This writes a tile to storage.
   * 
   * @param tileId
   *          of the tile being written.
   * @param data
   *          to be written.
   * @throws IOException
   *           for any unexpected errors while writing the data.
   * @throws MScopeException
   *           for any unexpected errors writing tile images.
   */
  void writeTile(TileCoordinate tileId, byte[] data) throws IOException,
    MScopeException;
}
