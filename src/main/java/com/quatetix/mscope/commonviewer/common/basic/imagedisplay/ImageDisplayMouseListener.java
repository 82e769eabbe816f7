package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

/**
 * A component part that listens to the mouse over the image display.
 */
public interface ImageDisplayMouseListener {
}
