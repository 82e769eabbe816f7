/*
 * Builds an action whose handler, each time it runs, flips either an Activatable's active state or
 * a view model's window visibility. The conditions are passed on to the base action.
 */
package com.quatetix.mscope.commonviewer.common.view;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionCondition;
import annotation.actions.ActionHandler;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * An action that switches something on when it is off and off when it is on.
 */
public class ToggleAction<E> extends AbstractAction<E> {

	public ToggleAction(ActionKey<E> key, final Activatable target, ActionCondition... conditions) {
		super(key, new ActionHandler() {
			public ActionCommand handle(String source) {
				return new ActionCommand() {
					public void execute() {
						// Reads the state when the command executes, not when it is built, so
						// repeated performs keep alternating.
						target.setActive(!target.isActive());
					}
				};
			}
		}, conditions);
	}

	public ToggleAction(ActionKey<E> key, final ViewModel target, ActionCondition... conditions) {
		super(key, new ActionHandler() {
			public ActionCommand handle(String source) {
				return new ActionCommand() {
					public void execute() {
						target.setWindowVisible(!target.isWindowVisible());
					}
				};
			}
		}, conditions);
	}
}
