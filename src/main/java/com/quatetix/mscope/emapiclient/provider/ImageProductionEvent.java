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

	/** An error that trying again does not mend. */
	static ImageProductionEvent failure(final EventType type, final String details) {
		return new ImageProductionEvent() {
			@Override
			public EventType getType() {
				return type;
			}

			@Override
			public String getDetails() {
				return details;
			}

			@Override
			public boolean isError() {
				return true;
			}

			@Override
			public boolean isRecoverable() {
				return false;
			}
		};
	}
}
