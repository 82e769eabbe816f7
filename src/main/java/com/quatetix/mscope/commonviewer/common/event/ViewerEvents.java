package com.quatetix.mscope.commonviewer.common.event;

import annotation.actions.SlideSetObserver;

/**
 * The messages posted for the user, as views see them: the latest one, and a change told to the observers.
 */
public interface ViewerEvents {

	/**
	 * Events without messages.
	 */
	ViewerEvents EMPTY = new ViewerEvents() {

		@Override
		public Message getMessage() {
			return null;
		}

		@Override
		public void addObserver(SlideSetObserver<ViewerEvents> observer) {
		}

		@Override
		public void removeObserver(SlideSetObserver<ViewerEvents> observer) {
		}
	};

	/**
	 * @return the latest message, or null before the first
	 */
	Message getMessage();

	void addObserver(SlideSetObserver<ViewerEvents> observer);

	void removeObserver(SlideSetObserver<ViewerEvents> observer);
}
