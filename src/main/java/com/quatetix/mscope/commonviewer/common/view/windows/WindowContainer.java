package com.quatetix.mscope.commonviewer.common.view.windows;

/**
 * Holds the windows of the viewer over the image.
 */
public interface WindowContainer {

	/**
	 * Brings the window in front of the others.
	 */
	void raiseWindow(ModelChangeListener window);

	void windowDragged(ModelChangeListener window);

	void windowReleased(ModelChangeListener window);
}
