package com.quatetix.mscope.imaging.util;

import actions.ImageEntry;
import annotation.actions.PixelFormat;

import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;

import java.util.List;

/**
 * A request for some of the images of a slide, each drawn with its own gain (opacity), level (brightness) and
 * offset (contrast, as a power of two); the images a pixel format holds are drawn in the order
 * {@link #findSelected(PixelFormat)} gives, the first on top.
 */
public abstract class SelectiveImageRequest extends ImageRequest {

    public abstract boolean isSelected(PhysicalLayerGroup image);

    public abstract double getGain(PhysicalLayerGroup image);

    public abstract int getLevel(PhysicalLayerGroup image);

    public abstract double getOffset(PhysicalLayerGroup image);

    /** The selected images of the pixel format, the top one first. */
    public abstract List<ImageEntry> findSelected(PixelFormat pixelFormat);

    public abstract Iterable select(PixelFormat from);

    protected double getEntryGain(ImageEntry entry) {
        return getGain(entry.getImage());
    }

    /** Whether the entry is an opaque bright-field scan, which hides the images under it. */
    protected boolean isFullResolution(ImageEntry entry) {
        return entry.getImage().getImageType() == ImageType.HR_BRIGHT_FIELD && getEntryGain(entry) >= 1.0;
    }
}
