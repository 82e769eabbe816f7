/*
 * Base for components that only group other overlays. The constructor registers each given
 * delegate with this registry. Every viewer callback is a no-op that subclasses can override as
 * needed.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * Base class for composite (composed) components.
 */
public abstract class AbstractCompositeComponent
        extends com.quatetix.mscope.common.ButtonRegistry
        implements ViewerListener {
    protected AbstractCompositeComponent(Overlay... delegates) {
        // An empty delegates array simply leaves the registry empty.
        for (Overlay d : delegates) {
            register(d);
        }
    }

    @Override
    public void setMediaSet(MediaSetItem mediaSetItem) {
        // no-op
    }

    public void handleRequest(MediaRequest event) {
        // no-op
    }

    @Override
    public void setSlideDescription(DisplayedSlideDescription displayedSlideDescription, MediaSetItem mediaSetItem) {
        // no-op
    }

    @Override
    public void attach() {
        // no-op
    }

    @Override
    public void stop() {
        // no-op
    }
}
