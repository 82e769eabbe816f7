package com.quatetix.mscope.imaging.slides.physical;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;

import java.awt.Color;

/**
 * The physical make-up of a slide as its file holds it: its images (primary scan, derived
 * images, overviews), each a stack of layers, and the slide's size, magnification and
 * focal planes.
 */
public interface ImageGeometry {

    Iterable<PhysicalImage> getImages();

    default int getImageCount() {
        return CollectionUtils.size(getImages());
    }

    /** The size of the full resolution image, in pixels. */
    AnchorPosition getImageSize();

    default int getWidth() {
        return getImageSize().getWidth();
    }

    default int getHeight() {
        return getImageSize().getHeight();
    }

    /** The size of a full resolution pixel, in microns, or 0 when not known. */
    default double getResolution() {
        return 0;
    }

    MagnificationType getMagnificationType();

    ZLevelType getZLevelType();

    double getMagnification();

    /** The distance between focal planes, 0 when there is one. */
    double getZStep();

    int getColumns();

    int getRow();

    int getRows();

    Color getBackgroundColor();
}
