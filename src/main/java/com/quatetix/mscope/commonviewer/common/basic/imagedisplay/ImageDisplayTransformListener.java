package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

/**
 * A component part that listens to the view transform of the image display (pan, zoom, rotation).
 */
public interface ImageDisplayTransformListener {
}
