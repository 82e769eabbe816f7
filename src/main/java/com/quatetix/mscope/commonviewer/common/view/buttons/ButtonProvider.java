package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.Overlay;

/**
 * Adds the buttons of a tool.
 */
public interface ButtonProvider {

	/**
	 * Adds the buttons where the registry shows them, while the overlay stays.
	 */
	Overlay createButtons(ButtonRegistry buttons);
}
