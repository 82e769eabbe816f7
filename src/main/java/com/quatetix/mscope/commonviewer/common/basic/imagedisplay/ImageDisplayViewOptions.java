package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

/**
 * The view options of an image display.
 */
public interface ImageDisplayViewOptions {

	ImageDisplayViewOptions EMPTY = new ImageDisplayViewOptions() {
	};
}
