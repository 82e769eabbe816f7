package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

import java.awt.Color;

/**
 * The colours of the viewer's look.
 */
public final class LookAndFeelColors {

	private LookAndFeelColors() {
	}

	/** The background of selected cells and items. */
	public static final Color selectionBackground = new Color(0x51, 0x8c, 0x94);

	/** The text of selected cells and items. */
	public static final Color selectionForeground = Color.WHITE;
}
