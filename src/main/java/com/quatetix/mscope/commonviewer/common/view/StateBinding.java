package com.quatetix.mscope.commonviewer.common.view;

import annotation.actions.AbstractObservable;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;

/**
 * Whether the window (or overlay) of a view model is shown, as an observable value.
 */
public class StateBinding extends AbstractObservable<Boolean> {

	private final ViewModel model;

	private final ModelObserver observer = new ModelObserver() {
		@Override
		public void onModelChanged(ModelChangeEvent event) {
			notifyChanged();
		}
	};

	public StateBinding(ViewModel model) {
		this.model = model;
		model.attach(observer);
	}

	@Override
	public Boolean get() {
		return model.isWindowVisible();
	}

	@Override
	public void destroy() {
		model.detach(observer);
		super.destroy();
	}
}
