package com.quatetix.mscope.commonviewer.common.view;

/**
 * Model of something shown in the viewer that can be shown or hidden; views attach themselves as observers.
 */
public interface ViewModel {

	boolean isWindowVisible();

	void setWindowVisible(boolean visible);

	/**
	 * Adds the view (a {@link ModelObserver}) as an observer.
	 */
	void attach(Object view);

	void detach(Object view);
}
