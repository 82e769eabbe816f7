package com.quatetix.mscope.commonviewer.common.view;

import annotation.actions.ModelObserverBase;

/**
 * Base of the models of views: its observers are told on the Swing thread, where there is one.
 */
public abstract class AbstractViewModel extends ModelObserverBase<ModelObserver> {

	protected AbstractViewModel() {
		super(SwingThreads.isSwingEnabled() ? ModelObserver.SWING_THREAD : ModelObserver.DIRECT);
	}
}
