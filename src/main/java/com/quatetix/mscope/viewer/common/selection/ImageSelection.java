package com.quatetix.mscope.viewer.common.selection;

/**
 * The regions selected on an image display.
 */
public interface ImageSelection {

	ImageSelection EMPTY = new ImageSelection() {
	};
}
