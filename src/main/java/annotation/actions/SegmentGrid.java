package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;

/**
 * A level cut into square segments, each read and tiled at once: at the level itself and at
 * the levels below it, where a segment shrinks by half at each level.
 */
public class SegmentGrid {

    private static final int DEFAULT_SEGMENT_SIZE = 4096;

    private final AnchorPosition size;

    private final AnchorPosition tileSize;

    private final int segmentSize;

    /**
     * A grid of segments of the default size.
     */
    public SegmentGrid(AnchorPosition size, AnchorPosition tileSize) {
        this(size, tileSize, DEFAULT_SEGMENT_SIZE);
    }

    /**
     * @param segmentSize the width and height of a segment, in pixels of the level
     */
    public SegmentGrid(AnchorPosition size, AnchorPosition tileSize, int segmentSize) {
        this.size = size;
        this.tileSize = tileSize;
        this.segmentSize = segmentSize;
    }

    public int getColumns() {
        return (size.getWidth() + segmentSize - 1) / segmentSize;
    }

    public int getRows() {
        return (size.getHeight() + segmentSize - 1) / segmentSize;
    }

    /**
     * @return how many levels, from the grid's own down, a segment still covers at least a tile of
     */
    public int getLayerCount() {
        int count = 0;
        while ((segmentSize >> count) >= tileSize.getWidth() && (segmentSize >> count) >= tileSize.getHeight()) {
            count++;
        }
        return count;
    }

    /** The part of the level a segment covers. */
    public MediaRegion getRegion(int x, int y) {
        int left = x * segmentSize;
        int top = y * segmentSize;
        return MediaRegion.of(left, top, Math.min(segmentSize, size.getWidth() - left),
                Math.min(segmentSize, size.getHeight() - top));
    }

    public AnchorPosition getTileSize() {
        return tileSize;
    }

    /**
     * @param level the level below the grid's own (0 for the grid's own)
     * @return the column and row of the first tile a segment covers at that level
     */
    public PixelLocation getLocation(int x, int y, int level) {
        return new PixelLocation(x * (segmentSize >> level) / tileSize.getWidth(),
                y * (segmentSize >> level) / tileSize.getHeight());
    }
}
