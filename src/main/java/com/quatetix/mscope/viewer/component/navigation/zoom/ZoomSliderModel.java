package com.quatetix.mscope.viewer.component.navigation.zoom;

import annotation.actions.EventSource;
import annotation.actions.Pair;
import annotation.actions.SlideSetObserver;

import javax.swing.BoundedRangeModel;

/**
 * {@code ZoomSliderModel} is a {@link BoundedRangeModel} which allows for observer-based event
 * notification.
 */
public interface ZoomSliderModel extends EventSource<SlideSetObserver<ZoomSliderModel>>, BoundedRangeModel {
    /**
     * The labels for the various slider values in this model.
     *
     * @return an iterable of (slider value, label text) pairs.
     */
    Iterable<Pair<Integer, String>> getLabels();

}
