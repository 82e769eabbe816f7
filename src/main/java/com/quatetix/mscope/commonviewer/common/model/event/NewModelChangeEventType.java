package com.quatetix.mscope.commonviewer.common.model.event;

/**
 * Kinds of change of a view model.
 */
public enum NewModelChangeEventType {
	CHANGED, COMPLETE, MEDIA_CHANGED, RESET, STRUCTURE_CHANGING, STRUCTURE_CHANGED
}
