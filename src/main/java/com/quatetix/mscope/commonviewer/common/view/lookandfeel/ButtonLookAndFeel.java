package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

import java.awt.Insets;

import javax.swing.AbstractButton;

/**
 * How a button of the viewer looks.
 */
public enum ButtonLookAndFeel {

	/** A button of a dialog: plain, with room around its text. */
	DIALOG(new Insets(4, 12, 4, 12));

	private final Insets margin;

	ButtonLookAndFeel(Insets margin) {
		this.margin = margin;
	}

	/** Gives the button this look. */
	public void apply(AbstractButton button) {
		button.setMargin(margin);
		button.setFocusPainted(false);
	}
}
