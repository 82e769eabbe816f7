package com.quatetix.mscope.commonviewer.common.view.widgets;

import javax.swing.JTextField;

/**
 * Sets up the look of a text field.
 */
public interface Decorator {

	void decorate(JTextField field);
}
