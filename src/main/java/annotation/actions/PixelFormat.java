package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.imaging.tile.TileIndex;

/**
 * The pixel layout of one level and band of an image: the index of its tiles, its size and
 * its tile size.
 */
public interface PixelFormat {

    TileIndex getTileIndex();

    AnchorPosition getSize();

    AnchorPosition getTileSize();
}
