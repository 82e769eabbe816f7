package com.quatetix.mscope.commonviewer.common.view;

/**
 * Something that can be switched on and off (shown and hidden).
 */
public interface Activatable {

	void setActive(boolean active);

	boolean isActive();
}
