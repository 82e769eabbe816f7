/*
 * An initial-view policy named "bottom": activating it performs the zoom action it was given,
 * tagged "system", and deactivating it destroys the policy through its base class.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.AbstractPolicy;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;

/**
 * Shows the slide at its lowest level when the user chooses it.
 */
class BottomZoomPolicy extends AbstractPolicy<InitialViewPolicy> implements InitialViewPolicy {
    private final Action zoomToBottom;

    BottomZoomPolicy(Action zoomToBottom) {
        this.zoomToBottom = zoomToBottom;
    }

    @Override
    public String getName() {
        return "bottom";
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
        // Each activation performs the action again, because the policy keeps no state of its own
        // to reset between uses.
        zoomToBottom.perform("system");
    }

    @Override
    public void deactivate() {
        destroy();
    }
}
