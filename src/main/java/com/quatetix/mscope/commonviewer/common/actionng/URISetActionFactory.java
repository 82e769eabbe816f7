/*
 * Exposes whether an action is enabled for one fixed source as an observable Boolean: the
 * constructor subscribes to the action, each change of the action calls notifyChanged, and get
 * asks the action anew each time instead of caching.
 */
package com.quatetix.mscope.commonviewer.common.actionng;

import annotation.actions.AbstractObservable;
import annotation.actions.SlideSetObserver;

/**
 * Whether an action is enabled for a source, as an observable value.
 */
public class URISetActionFactory extends AbstractObservable<Boolean> {
	private final ActionEvent2 action;
	private final String source;
	private final SlideSetObserver<ActionEvent2> actionObserver = new SlideSetObserver<ActionEvent2>() {
		@Override
		public void onChanged(ActionEvent2 changed) {
			notifyChanged();
		}
	};

	public URISetActionFactory(ActionEvent2 action, String source) {
		this.action = action;
		this.source = source;
		action.addObserver(actionObserver);
	}

	@Override
	public Boolean get() {
		return action.isEnabled(source);
	}

	@Override
	public void destroy() {
		// Unsubscribes before the base destroy so later changes of the action no longer reach this
		// object.
		action.removeObserver(actionObserver);
		super.destroy();
	}
}
