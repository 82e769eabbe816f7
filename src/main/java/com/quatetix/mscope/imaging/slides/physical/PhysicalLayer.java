package com.quatetix.mscope.imaging.slides.physical;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;

import java.awt.Color;
import java.util.Collections;

/**
 * One tiled layer of a physical image: a resolution level, with the focal planes (z-levels)
 * it holds and the request that reads its tiles. The defaults describe a plain layer: one
 * focal plane, on the grid, at the image's origin, no absolute magnification known.
 */
public interface PhysicalLayer extends Comparable {

    int getIndex();

    /** Resolution against the full resolution layer (1 for it, 0.5 for the next level down, ...). */
    double getResolution();

    double getMagnification();

    AnchorPosition getImageSize();

    PhysicalImage getPhysicalImage();

    LevelRequest getLevelRequest();

    /** The objective magnification of this layer, or 0 when not known. */
    default double getAbsoluteMagnification() {
        return 0;
    }

    default double getZStep() {
        return 0;
    }

    /** A layer that is not split into tiles is one tile. */
    default AnchorPosition getTileSize() {
        return getImageSize();
    }

    /** The size of the part of the layer its tiles cover. */
    default AnchorPosition getSegmentSize() {
        return getImageSize();
    }

    default MediaRegion getLayerArea() {
        return new MediaRegion(getImageSize());
    }

    default AnchorPosition getOrigin() {
        return AnchorPosition.ZERO;
    }

    default AnchorPosition getOffset() {
        return AnchorPosition.ZERO;
    }

    default AnchorPosition getAnchor() {
        return getOrigin();
    }

    default MaximumTileDisplacement getMaxTileDisplacement() {
        return new DefaultTileDisplacement();
    }

    /** The colour of the parts no tile covers, null for the viewer's own. */
    default Color getBackgroundColor() {
        return null;
    }

    /** The indices of the focal planes the layer holds. */
    default Iterable<Integer> getZLevels() {
        return Collections.singletonList(0);
    }

    /** Whether the slide file holds the layer, rather than it being made from another layer. */
    default boolean isNative() {
        return true;
    }

    default boolean isHidden() {
        return false;
    }

    default boolean isTransparent() {
        return false;
    }
}
