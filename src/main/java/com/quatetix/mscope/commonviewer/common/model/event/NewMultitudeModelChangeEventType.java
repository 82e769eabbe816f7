package com.quatetix.mscope.commonviewer.common.model.event;

/**
 * The changes of the elements of a collection model.
 */
public enum NewMultitudeModelChangeEventType {
	ELEMENT_ADDED, ELEMENT_REMOVED
}
