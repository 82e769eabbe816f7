package com.quatetix.mscope.commonviewer.common.event;

/**
 * Takes the messages for the user: each is posted with the part of the viewer it comes from.
 */
public interface EventBus {

	/**
	 * Bus that drops every message.
	 */
	EventBus EMPTY = new EventBus() {

		@Override
		public void info(String title, String text) {
		}

		@Override
		public void success(String title, String text) {
		}

		@Override
		public void warn(String title, String text) {
		}

		@Override
		public void error(String title, String text) {
		}
	};

	void info(String title, String text);

	void success(String title, String text);

	void warn(String title, String text);

	void error(String title, String text);
}
