/*
 * Initial-view policy named "deepest" that builds a pixel format from the current viewport and
 * slide status with PixelFormatFactory.forViewport and dispatches it under the source label
 * "system". Its three collaborators are fixed at construction: the observed slide description, the
 * observed anchor position and a dispatcher, which NavigationComponent wires to the
 * navigateToLayer action. It reports itself enabled, available and reusable with a USE_FOREVER
 * lifespan, and deactivating it destroys it.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.ObservableCollection;
import annotation.actions.PixelFormat;
import actions.PixelFormatFactory;
import annotation.actions.AbstractPolicy;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;

class DeepestViewPolicy extends AbstractPolicy<InitialViewPolicy> implements InitialViewPolicy {
    private final ObservableCollection<DisplayedSlideDescription> slideDescriptions;
    private final ObservableCollection<AnchorPosition> position;
    private final ActionDispatcher<PixelFormat> dispatcher;

    DeepestViewPolicy(ObservableCollection<DisplayedSlideDescription> slideDescriptions,
        ObservableCollection<AnchorPosition> position,
            ActionDispatcher<PixelFormat> dispatcher) {
        this.slideDescriptions = slideDescriptions;
        this.position = position;
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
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
    public String getName() {
        return "deepest";
    }

    @Override
    public void activate() {
        // Both observables are read when activate runs, not when the policy is built, so the layer
        // follows the slide and viewport current at that moment.
        PixelFormat format = PixelFormatFactory.forViewport(position.get(), slideDescriptions
                .get().getStatus());
        dispatcher.dispatch(format, "system");
    }

    @Override
    public void deactivate() {
        destroy();
    }
}
