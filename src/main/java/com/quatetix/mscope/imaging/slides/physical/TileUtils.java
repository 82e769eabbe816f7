package com.quatetix.mscope.imaging.slides.physical;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.util.CollectionUtils;

/**
 * Helpers on physical images and layers: ordering them, telling whether a slide is tiled, and
 * whether a tile layout already lists a level.
 */
public final class TileUtils {

    public static final AnchorPosition ZERO_SIZE = AnchorPosition.ZERO;

    private TileUtils() {
    }

    /** Whether any layer of the slide is split into more than one tile. */
    public static boolean isTiled(ImageGeometry geometry) {
        for (PhysicalImage image : geometry.getImages()) {
            for (PhysicalLayer layer : image.getLayers()) {
                AnchorPosition size = layer.getImageSize();
                AnchorPosition tile = layer.getTileSize();
                if (tile.getWidth() < size.getWidth() || tile.getHeight() < size.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the levels of a tile layout already hold one equal to the given level. */
    public static <T> boolean contains(Iterable<T> levels, T level) {
        return CollectionUtils.contains(levels, level);
    }

    /** Orders layers from the highest resolution to the lowest. */
    public static int compare(PhysicalLayer a, PhysicalLayer b) {
        int c = Double.compare(b.getResolution(), a.getResolution());
        return c != 0 ? c : Integer.compare(a.getIndex(), b.getIndex());
    }

    /** Orders images by their index within the slide. */
    public static int compareLevels(PhysicalComparable a, PhysicalComparable b) {
        return Integer.compare(a.getIndex(), b.getIndex());
    }
}
