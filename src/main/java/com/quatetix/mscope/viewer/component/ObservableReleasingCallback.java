/*
 * Wraps a result callback so that, once the delegate has received the displayed slide description,
 * the given observable is removed from the observables held by the owner's manager.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.Observable2;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

class ObservableReleasingCallback
        implements ResultCallback<DisplayedSlideDescription> {
    final ResultCallback delegate;
    final Observable2 observable;
    final ComponentImpl owner;

    ObservableReleasingCallback(ComponentImpl owner, ResultCallback delegate, Observable2 observable) {
        this.owner = owner;
        this.delegate = delegate;
        this.observable = observable;
    }

    @Override
    public void onResult(DisplayedSlideDescription displayedState) {
        delegate.onResult(displayedState);
        // Removal comes after the delegate runs, so the observable is still registered while the
        // delegate handles the result.
        ComponentImpl.getManager(owner).getObservables().remove(observable);
    }
}
