/*
 * Builds an action whose command always hides the view model's window, whatever its current state
 * and whichever source performs it. The conditions go to the base action.
 */
package com.quatetix.mscope.commonviewer.common.view;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionCondition;
import annotation.actions.ActionHandler;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * An action that hides the window of a view model.
 */
public class WindowAction<E> extends AbstractAction<E> {

	public WindowAction(ActionKey<E> key, final ViewModel model, ActionCondition... conditions) {
		super(key, new ActionHandler() {
			public ActionCommand handle(String source) {
				return new ActionCommand() {
					public void execute() {
						model.setWindowVisible(false);
					}
				};
			}
		}, conditions);
	}
}
