package com.quatetix.mscope.emapiclient.provider;

/**
 * An event of the production of an image: an error, and whether trying again may help.
 */
public interface ImageProductionEvent {

	/** What happened. */
	enum EventType {
		UNKNOWN_ERROR, IMAGE_UNAVAILABLE, ACCESS_DENIED
	}

	EventType getType();

	String getDetails();

	boolean isError();

	boolean isRecoverable();
}
