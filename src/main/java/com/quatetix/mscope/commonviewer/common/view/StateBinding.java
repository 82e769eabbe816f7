package com.quatetix.mscope.commonviewer.common.view;

import annotation.actions.AbstractObservable;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;

/**
 * Whether the view of a view model is shown, as an observable value (for example for a toggle button).
 */
public class StateBinding extends AbstractObservable<Boolean> implements ModelObserver {
    private final ViewModel model;

    public StateBinding(ViewModel model) {
        this.model = model;
        model.attach(this);
    }

    @Override
    public Boolean get() {
        return model.isWindowVisible();
    }

    @Override
    public void onModelChanged(ModelChangeEvent event) {
        notifyChanged();
    }

    @Override
    public void destroy() {
        model.detach(this);
        super.destroy();
    }
}
