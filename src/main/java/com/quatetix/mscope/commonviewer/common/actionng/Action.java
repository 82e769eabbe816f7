package com.quatetix.mscope.commonviewer.common.actionng;

import annotation.actions.SlideSetObserver;

/**
 * An action without a value.
 */
public interface Action extends ActionEvent2 {

	/**
	 * Action that is never enabled and does nothing.
	 */
	Action EMPTY = new Action() {

		@Override
		public void perform(String source) {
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
		public void addObserver(SlideSetObserver<ActionEvent2> observer) {
		}

		@Override
		public void removeObserver(SlideSetObserver<ActionEvent2> observer) {
		}
	};

	/**
	 * Runs the action when it is enabled for the source.
	 */
	void perform(String source);
}
