package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.Openable;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.imaging.tile.TileCoordinate;

import java.io.IOException;

/**
 * A layer tile source that can be opened and closed.
 */
public interface EmptyLayerSource extends TileLayerSource, Openable {

  /**
   * Layer without tiles that cannot be opened.
   */
  static final EmptyLayerSource EMPTY_LAYER = new EmptyLayerSource() {
    /**
     * @return the empty tile data, as there are no tiles in the empty layer.
     */
    @Override
    public TileData getTile(TileCoordinate coordinate) {
      return TileData.EMPTY;
    }

    @Override
    public boolean hasTile(TileCoordinate id) {
      return false;
    }

    @Override
    public void ensureOpen() throws IOException, MScopeException {
      throw new MScopeException(
              "Empty Layer Tile Source cannot be opened");
    }

    @Override
    public boolean isOpen() {
      return false;
    }

    @Override
    public void close() throws IOException {
    }
  };


}
