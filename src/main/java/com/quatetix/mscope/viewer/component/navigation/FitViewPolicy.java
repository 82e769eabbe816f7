/*
 * An initial view policy whose activation performs the fit action given to the constructor, with
 * the source "system", while deactivation destroys the policy through its base class. It reports
 * itself enabled, reusable and kept forever but never available, and its name is whatever the
 * constructor received.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.AbstractPolicy;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;

/**
 * Shows the slide fitted to the view (the whole slide, or its width) when the user chooses it.
 */
class FitViewPolicy extends AbstractPolicy<InitialViewPolicy> implements InitialViewPolicy {
    private final String name;
    private final Action fit;

    FitViewPolicy(String name, Action fit) {
        this.name = name;
        this.fit = fit;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isReusable() {
        return true;
    }

    @Override
    public Lifespan getLifespan() {
        return Lifespan.USE_FOREVER;
    }

    @Override
    public void activate() {
        // Runs the fit action on every activation; since the policy is reusable, this can happen
        // more than once.
        fit.perform("system");
    }

    @Override
    public void deactivate() {
        destroy();
    }
}
