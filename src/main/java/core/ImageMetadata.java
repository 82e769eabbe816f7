package core;

import annotation.actions.PixelFormat;

import com.quatetix.mscope.common.media.AnchorPosition;

/**
 * A scanned image of a slide: its layer, its size, its scan scale, and its priority among the images that cover the
 * same region.
 */
public interface ImageMetadata {

    PixelFormat getFormat();

    AnchorPosition getDimensions();

    double getPriority();

    double getScale();

    String getName();
}
