package com.quatetix.mscope.viewer.component.navigation.zoom;

import annotation.actions.SlideLevelLookup;

/**
 * Reads the zoom slider's values as relative magnifications.
 */
public class ZoomSliderDescriptor {

    /**
     * @return the relative magnification of the slider's value
     */
    public double getMagnification(int value) {
        return SlideLevelLookup.toScale(value);
    }
}
