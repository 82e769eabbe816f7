package com.quatetix.mscope.commonviewer.common.actionng;

import annotation.actions.SlideSetObserver;

/**
 * An action that runs with a value.
 *
 * @param <T> type of the value
 */
public interface ActionDispatcher<T> extends ActionEvent2 {

	/**
	 * Dispatcher that is never enabled and does nothing.
	 */
	@SuppressWarnings("rawtypes")
	ActionDispatcher EMPTY = new ActionDispatcher() {

		@Override
		public void dispatch(Object value, String source) {
		}

		@Override
		public boolean isEnabled(String source) {
			return false;
		}

		@Override
		public String getToolTipText(String source) {
			return null;
		}

		@Override
		public void addObserver(SlideSetObserver observer) {
		}

		@Override
		public void removeObserver(SlideSetObserver observer) {
		}
	};

	/**
	 * Runs the action with the value when it is enabled for the source.
	 */
	void dispatch(T value, String source);
}
