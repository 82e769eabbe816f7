package com.quatetix.mscope.commonviewer.common.actionng;

import annotation.actions.SlideSetObserver;

/**
 * The state of an action that views show: whether it is enabled and its tooltip.
 * Observers are told when the state changes.
 */
public interface ActionEvent2 {

	/**
	 * @param source who would trigger the action ("user", "system", ...)
	 * @return true when the action may run for the source
	 */
	boolean isEnabled(String source);

	/**
	 * @return the tooltip of the action for the source, or null
	 */
	String getToolTipText(String source);

	void addObserver(SlideSetObserver<ActionEvent2> observer);

	void removeObserver(SlideSetObserver<ActionEvent2> observer);
}
