/*
 * Combines a tile store used as a cache with a tile generator. Tiles already stored are read back,
 * and other tiles are generated on request and written to the store before being returned.
 * Opening, closing and the open state are all delegated to the store.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;

/**
 * Serves tiles from a cache, generating and storing missing ones. The tile
 * access here is not thread safe.
 */
class GeneratedLayerTileSource implements EmptyLayerSource
        {

  private final TileLayerStore cache;
    
  private final TileGenerator generator;

  public GeneratedLayerTileSource(TileLayerStore cache,
      TileGenerator generator) {
    this.cache = cache;
    this.generator = generator;
  }

  @Override
  public TileData getTile(TileCoordinate coordinate) throws TileIndexException, 
    MScopeException, IOException, LevelIndexException {
    TileData data = null;

    // The store must be open. On a miss the generated data is returned directly while its bytes
    // are appended to the store, so the next call for this coordinate reads the stored copy.
    if (cache.hasTile(coordinate)) {
      data = cache.getTile(coordinate);
    } else {
      data = generator.generateTile(coordinate);
      cache.writeTile(coordinate, data.getBytes());
    }

    return data;
  }
  
  @Override
  public boolean hasTile(TileCoordinate coordinate) {
    // True when the tile is stored or the generator reports it can produce it, so a true result
    // does not mean the tile already exists.
    return cache.hasTile(coordinate) || generator.canGenerate(coordinate);
  }

  @Override
  public void ensureOpen() throws IOException, MScopeException {
    cache.ensureOpen();
  }

  @Override
  public boolean isOpen() {
    return cache.isOpen();
  }

  @Override
  public void close() throws IOException {
    cache.close();
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("GeneratedLayerTileSource { ")
        .append(StringUtils2.describe(cache)).append(", ")
        .append(StringUtils2.describe(generator))
        .append(" }");
    return stringBuilder.toString();
  }

}
