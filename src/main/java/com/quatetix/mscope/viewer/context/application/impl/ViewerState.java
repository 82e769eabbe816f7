package com.quatetix.mscope.viewer.context.application.impl;

import actions.MediaSetKind;

import com.quatetix.mscope.viewer.component.SaveData;

import java.util.Map;

/**
 * A saved state of the viewer: the media set it showed and the saved state of each component by its identifier.
 */
public final class ViewerState {

    private final MediaSetKind mediaSet;
    private final Map<String, SaveData> components;

    public ViewerState(MediaSetKind mediaSet, Map<String, SaveData> components) {
        this.mediaSet = mediaSet;
        this.components = components;
    }

    public MediaSetKind getMediaSet() {
        return mediaSet;
    }

    public Map<String, SaveData> getComponents() {
        return components;
    }
}
