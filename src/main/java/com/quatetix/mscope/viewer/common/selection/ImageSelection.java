package com.quatetix.mscope.viewer.common.selection;

import annotation.actions.EventListener;
import annotation.actions.Observable2;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

/**
 * The regions selected on an image display: a selection is started for a dispatcher, which gets the region the
 * user selects. Its value tells whether a selection is under way (then no other can start).
 */
public interface ImageSelection extends Observable2<Boolean> {

	ImageSelection EMPTY = new ImageSelection() {
		@Override
		public boolean startSelection(ActionDispatcher<MediaArea> dispatcher, SelectionMouseListener... mouseListeners) {
			return false;
		}

		@Override
		public Boolean get() {
			return true;
		}

		@Override
		public void addListener(EventListener<Observable2<Boolean>, Boolean> listener) {
		}

		@Override
		public void removeListener(EventListener<Observable2<Boolean>, Boolean> listener) {
		}
	};

	/**
	 * Lets the user select a region, unless a selection is under way; the region selected goes to the dispatcher.
	 *
	 * @return whether the selection started
	 */
	boolean startSelection(ActionDispatcher<MediaArea> dispatcher, SelectionMouseListener... mouseListeners);
}
