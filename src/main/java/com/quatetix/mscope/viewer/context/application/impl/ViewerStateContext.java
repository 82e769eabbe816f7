package com.quatetix.mscope.viewer.context.application.impl;

import java.util.Collections;

/**
 * The state of the viewer that a state of the viewer state server restores: the view of the active display, on the
 * media set shown.
 */
public class ViewerStateContext extends ViewerState {

    public ViewerStateContext(com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerState state) {
        super(null, Collections.<String, com.quatetix.mscope.viewer.component.SaveData>emptyMap(), state.getZoom(),
                state.getRotation(), state.getCenterX(), state.getCenterY());
    }
}
