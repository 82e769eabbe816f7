package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.imaging.tile.TileIndex;

/**
 * The pixel format of one level and band of a tiled image pyramid.
 */
public class LevelPixelFormat implements PixelFormat {

    private final TileIndex index;

    private final AnchorPosition size;

    private final AnchorPosition tileSize;

    public LevelPixelFormat(final TileIndex index, final AnchorPosition size, final AnchorPosition tileSize) {
        this.index = index;
        this.size = size;
        this.tileSize = tileSize;
    }

    @Override
    public TileIndex getTileIndex() {
        return index;
    }

    @Override
    public AnchorPosition getSize() {
        return size;
    }

    @Override
    public AnchorPosition getTileSize() {
        return tileSize;
    }
}
