package core;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.ems.imaging.virtual.SlideTileReader;
import com.quatetix.mscope.imaging.tile.TileIndex;

import java.io.Closeable;
import java.io.IOException;

/**
 * A destination for the encoded tiles of an image pyramid: each level and band is declared
 * with its size and tile size, then its tiles are written by column and row.
 */
public interface TileWriter extends Closeable {

    void setQuality(float quality);

    void declareTile(TileIndex index, AnchorPosition size, AnchorPosition tileSize) throws IOException;

    void writeTile(TileIndex index, int x, int y, byte[] bytes) throws IOException;

    boolean hasTile(TileIndex index, int x, int y);

    int getLayerCount();

    /** Reads back the tiles written. */
    SlideTileReader getSource();
}
