package com.quatetix.mscope.viewer.component.navigation.zoom;

import annotation.actions.Pair;

import javax.swing.BoundedRangeModel;

/**
 * The model of the zoom slider: the zoom values of the slide shown, and the current one.
 */
public interface ZoomSliderModel extends BoundedRangeModel, ZoomSliderSource {

    /**
     * @return the labels of the slider's values
     */
    Iterable<Pair<Integer, String>> getLabels();
}
