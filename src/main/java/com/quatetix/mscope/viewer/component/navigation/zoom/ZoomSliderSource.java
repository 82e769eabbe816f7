package com.quatetix.mscope.viewer.component.navigation.zoom;

import annotation.actions.SlideSetObserver;

/**
 * Tells its listeners when the zoom levels it offers change (another slide is shown).
 */
public interface ZoomSliderSource {

    void addZoomListener(SlideSetObserver<ZoomSliderSource> listener);

    void removeZoomListener(SlideSetObserver<ZoomSliderSource> listener);
}
