package com.quatetix.mscope.imaging.slides.physical;

import com.quatetix.mscope.common.media.AnchorPosition;

/**
 * One image of a slide (its primary scan, a derived image or an overview): a stack of layers,
 * the full resolution one first.
 */
public interface PhysicalImage {

    ImageType getImageType();

    Iterable<PhysicalLayer> getLayers();

    /** The offset of this image within the slide, in the units of its absolute magnification. */
    AnchorPosition getSourceType();

    default PhysicalLayer getBaseLayer() {
        return getLayers().iterator().next();
    }
}
