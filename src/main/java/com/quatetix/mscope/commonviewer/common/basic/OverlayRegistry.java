package com.quatetix.mscope.commonviewer.common.basic;

/**
 * The overlays of an image display, by name.
 */
public interface OverlayRegistry {

	OverlayRegistry EMPTY = new OverlayRegistry() {
	};
}
