package com.quatetix.mscope.commonviewer.common.view;

import javax.swing.JComponent;

/**
 * Makes the Swing component of a tool, the first time it is asked for.
 */
public interface ComponentProvider {

	JComponent getComponent();
}
