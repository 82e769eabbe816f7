package com.quatetix.mscope.commonviewer.common.view.widgets;

import annotation.actions.Observable2;

import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

/**
 * A text field that shows an observable value and dispatches the value the user types.
 *
 * @param <TI> type of the value shown
 * @param <TO> type of the value typed
 */
public class ProviderTextField<TI, TO> extends AbstractProviderTextField<TI, TO> {

    public ProviderTextField(ActionDispatcher<TO> action, Observable2<TI> provider, ValueConverter<TI, TO> converter,
                             Decorator... decorators) {
        super(action, provider, converter, decorators);
        attach();
    }
}
