package com.quatetix.mscope.commonviewer.common.basic;

/**
 * Something the user drags with the mouse.
 */
public interface Draggable {

	/** Tells whether a drag is going on. */
	void setDragging(boolean dragging);
}
