/*
 * Provides the "previous" initial-view policy, which is reusable and kept forever. It mirrors the
 * model's NAVIGATED_KEY flag: isEnabled reads it live, while isAvailable returns a cached copy
 * that modelChanged refreshes. A change event fires only when that value actually flips.
 * Deactivation destroys the policy and detaches it from the model.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.AbstractPolicy;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ChangeSet;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;

/**
 * This is used to support showing the previous presented view on a control.
 */
class PreviousViewPolicy
    extends
        AbstractPolicy<InitialViewPolicy>
    implements
        ModelListener<NavigationParameter>,
        Disposable,
        InitialViewPolicy
{
    private final Model<NavigationParameter> state;

    private boolean initialView;


    PreviousViewPolicy(Model<NavigationParameter> state)
    {
        this.state = state;
        state.addListener(this);
        // Seeds the cache with the flag's value at construction, which later changes are compared
        // against.
        initialView = state.get(NavigationParameter.NAVIGATED_KEY);
    }

    @Override
    public void destroy()
    {
        try {
            state.removeListener(this);
        } finally {
            super.destroy();
        }
    }


    @Override
    public boolean isEnabled()
    {
        return state.get(NavigationParameter.NAVIGATED_KEY);
    }


    @Override
    public boolean isAvailable()
    {
        return initialView;
    }


    @Override
    public boolean isReusable()
    {
        return true;
    }


    @Override
    public Lifespan getLifespan()
    {
        return Lifespan.USE_FOREVER;
    }


    @Override
    public void activate()
    {
        // do nothing
    }


    @Override
    public void deactivate()
    {
        // Deactivation is final: the listener is removed and superclass cleanup runs, and activate
        // does not register the listener again.
        destroy();
    }


    @Override
    public String getName()
    {
        return "previous";
    }


    @Override
    public void modelChanged(
            Model<NavigationParameter> model,
            ChangeSet<NavigationParameter> changes
    )
    {
        boolean initialView = state.get(NavigationParameter.NAVIGATED_KEY);

        // Comparing with the cache suppresses events for changes to other keys; for example, false
        // to true fires once, and a later change with NAVIGATED_KEY still true fires nothing.
        if (this.initialView != initialView) {
            this.initialView = initialView;
            fireChanged(this);
        }
    }

}
