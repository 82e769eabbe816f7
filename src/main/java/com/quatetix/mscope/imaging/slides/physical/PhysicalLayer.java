package com.quatetix.mscope.imaging.slides.physical;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;

import java.awt.Color;

/**
 * One tiled layer of a physical image: a resolution level, with the focal planes (z-levels)
 * it holds and the request that reads its tiles.
 */
public interface PhysicalLayer extends Comparable {

    int getIndex();

    /** Resolution against the full resolution layer (1 for it, 0.5 for the next level down, ...). */
    double getResolution();

    double getMagnification();

    /** The objective magnification of this layer, or 0 when not known. */
    double getAbsoluteMagnification();

    double getZStep();

    AnchorPosition getOrigin();

    AnchorPosition getImageSize();

    AnchorPosition getTileSize();

    /** The size of the part of the layer its tiles cover. */
    default AnchorPosition getSegmentSize() {
        return getImageSize();
    }

    default MediaRegion getLayerArea() {
        return new MediaRegion(getImageSize());
    }

    AnchorPosition getOffset();

    MaximumTileDisplacement getMaxTileDisplacement();

    AnchorPosition getAnchor();

    PhysicalImage getPhysicalImage();

    LevelRequest getLevelRequest();

    Color getBackgroundColor();

    /** The indices of the focal planes the layer holds. */
    Iterable<Integer> getZLevels();

    boolean isHidden();

    boolean isTransparent();
}
