package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import annotation.actions.ClipRequest;

/**
 * A component part that paints on the image display, over the image; it asks to be painted again by telling
 * its listeners.
 */
public interface ImageDisplayPainter extends ClipRequest {
}
