/*
 * An initial-view policy named "centerwidth": activation runs two steps in order, first the
 * fit-width action and then a move to a relative location, both tagged "system". Deactivation
 * destroys the policy through its base class.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.AbstractPolicy;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;

/**
 * Shows the top of the slide fitted to the width of the view when the user chooses it.
 */
class CenterWidthPolicy extends AbstractPolicy<InitialViewPolicy> implements InitialViewPolicy {
    private final Action fitWidth;
    private final ActionDispatcher<RelativeLocation> moveTo;

    CenterWidthPolicy(Action fitWidth, ActionDispatcher<RelativeLocation> moveTo) {
        this.fitWidth = fitWidth;
        this.moveTo = moveTo;
    }

    @Override
    public String getName() {
        return "centerwidth";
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
        fitWidth.perform("system");
        // The move comes after the fit, so it places the view at the zoom the fit chose. The
        // location (0.5, 0) is halfway across and at the top, which gives the top of the slide
        // centred horizontally.
        moveTo.dispatch(new RelativeLocation(0.5, 0), "system");
    }

    @Override
    public void deactivate() {
        destroy();
    }
}
