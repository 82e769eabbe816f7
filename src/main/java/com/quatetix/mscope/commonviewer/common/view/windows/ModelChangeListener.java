package com.quatetix.mscope.commonviewer.common.view.windows;

import javax.swing.JComponent;

/**
 * A window of the viewer, as its container sees it.
 */
public interface ModelChangeListener {

	String getIdentifier();

	JComponent asComponent();

	/**
	 * Resizes the window to the preferred size of its content.
	 */
	void fitToPreferredSize();
}
