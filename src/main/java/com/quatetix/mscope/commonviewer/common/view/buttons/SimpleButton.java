package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.ButtonLookAndFeel;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A button with a text and a tooltip that does what its {@link #actionPerformed} says once it is initialized.
 */
public abstract class SimpleButton extends JButton implements ActionListener, Disposable {

	protected SimpleButton(String text, String tooltip) {
		super(text);
		setToolTipText(tooltip);
	}

	public void setLookAndFeel(ButtonLookAndFeel lookAndFeel) {
		lookAndFeel.apply(this);
	}

	/** Starts listening to the clicks. */
	protected void initialize() {
		addActionListener(this);
	}

	@Override
	public void destroy() {
		removeActionListener(this);
	}
}
