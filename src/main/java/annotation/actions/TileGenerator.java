package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileIndexException;

/**
 * This represents a tile generator capable of creating tiles for layers.
 */
public interface TileGenerator {


  /**
   * Generator that cannot generate any tile.
   */
  public static final TileGenerator NO_GENERATOR = new TileGenerator() {
    @Override
    public TileData generateTile(final TileCoordinate coordinate) throws TileIndexException, MScopeException {
        throw new MScopeException("Do nothing generator cannot generate tiles");
    }

    @Override
    public boolean canGenerate(TileCoordinate coordinate) {
      return false;
    }
  };
  
  /**
   * This generates tile data based on a tile coordinate (provided a tile
   * exists at the designated tile id).
   * 
   * @param coordinate
   *          representing the tile coordinate to be rendered.
   * @return a <code>TileData</code> representing the rendered tile data.
   * @throws TileIndexException
   *           for any generation errors pertaining to the tile id.
   * @throws MScopeException
   *           for any generation errors pertaining to the generator's rendering
   *           of the specified tile coordinate.
   */
  public TileData generateTile(TileCoordinate coordinate) throws TileIndexException, 
    MScopeException;

  /**
   * This determines whether or not the generator can generate the tile at the
   * specified tile coordinate.
   * 
   * @param coordinate
   *          representing the tile coordinate being requested.
   * @return <code>true</code> if and only if the tile can be generated.
   */
  public boolean canGenerate(TileCoordinate coordinate);


}
