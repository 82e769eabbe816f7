package com.quatetix.mscope.commonviewer.common.view.widgets;

import annotation.actions.Observable2;
import annotation.actions.ObserverAdapter;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

/**
 * Binds to a {@link Observable2}. When the value of the {@link Observable2}
 * changes, then the text field will be refreshed.
 */
public abstract class AbstractProviderTextField<TI, TO> extends AbstractTextField<TI, TO> implements Disposable {
    private final Observable2<TI> provider;

    /**
     * Creates a new TextField.
     *
     * @param action     is the Action that the text field fires.
     * @param provider   is a Observable that the text field binds to.
     * @param converter  converts between the Observable type and the Action input type.
     * @param decorators supplies cosmetic settings for the text field.
     */
    protected AbstractProviderTextField(ActionDispatcher<TO> action,
                                       Observable2<TI> provider,
                                       ValueConverter<TI, TO> converter,
                                       Decorator... decorators) {
        super(action, converter, decorators);
        this.provider = provider;
    }

    @Override
    protected void attach() {
        super.attach();
        provider.addListener(providerObserver);
    }

    @Override
    public void destroy() {
        try {
            provider.removeListener(providerObserver);
            providerObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    protected TI readValue() {
        return provider.get();
    }

    private ValueListener<TI> providerObserver = new ObserverAdapter<TI>() {
        @Override
        protected void onValueChanged(Observable2<TI> observedValue, TI theProvider) {
            refresh();
        }
    };
}
