package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;

/**
 * The levels the retiler writes for a slide: from the full resolution down, each half the one
 * above, to the first that fits in one tile of 512 x 512 pixels.
 */
public class TilingPlan {

    private static final AnchorPosition TILE_SIZE = new AnchorPosition(512, 512);

    private final AnchorPosition dimensions;

    private final int layerCount;

    public TilingPlan(AnchorPosition dimensions) {
        this.dimensions = dimensions;
        int count = 1;
        while (dimensions.atLevel(count - 1).getWidth() > TILE_SIZE.getWidth()
                || dimensions.atLevel(count - 1).getHeight() > TILE_SIZE.getHeight()) {
            count++;
        }
        this.layerCount = count;
    }

    /** The size of a region of the full resolution at the given level. */
    public static AnchorPosition scaleToLayer(int layer, AnchorPosition size) {
        return size.atLevel(layer);
    }

    public int getLayerCount() {
        return layerCount;
    }

    public AnchorPosition getLevelSize(int level) {
        return dimensions.atLevel(level);
    }

    public AnchorPosition getTileSize() {
        return TILE_SIZE;
    }
}
