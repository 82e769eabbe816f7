package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

/**
 * A component part that paints on the image display.
 */
public interface ImageDisplayPainter {
}
