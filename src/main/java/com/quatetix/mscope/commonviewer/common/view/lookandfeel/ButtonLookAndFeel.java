package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

import java.awt.Insets;

import javax.swing.AbstractButton;

/**
 * How a button of the viewer looks.
 */
public enum ButtonLookAndFeel {

	/** A button of a dialog: plain, with room around its text. */
	DIALOG {
		@Override
		public void apply(AbstractButton button) {
			button.setMargin(new Insets(4, 12, 4, 12));
			button.setFocusPainted(false);
		}
	},
	/** An icon button without border or margin, for tight tool panels. */
	COMPACT {
		@Override
		public void apply(AbstractButton button) {
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setBorderPainted(false);
			button.setContentAreaFilled(false);
			button.setFocusable(false);
		}
	},
	/** Flat buttons with small margins, as in tool bars. */
	DEFAULT {
		@Override
		public void apply(AbstractButton button) {
			button.setMargin(new Insets(2, 2, 2, 2));
			button.setFocusable(false);
			button.setContentAreaFilled(true);
		}
	};

	/** Gives the button this look. */
	public abstract void apply(AbstractButton button);
}
