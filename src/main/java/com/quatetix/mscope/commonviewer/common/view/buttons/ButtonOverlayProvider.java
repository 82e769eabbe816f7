package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.Overlay;

/**
 * Adds buttons that lie over the image (the side buttons that move it).
 */
public interface ButtonOverlayProvider {

	/**
	 * Adds the buttons where the registry shows them, while the overlay stays.
	 */
	Overlay createOverlay(ButtonRegistry buttons);
}
