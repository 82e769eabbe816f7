/*
 * Changes the grid size parameter by a signed step within a state transaction. When the stored
 * size is zero or negative, it first takes the spacing an automatic grid would use as the starting
 * point.
 */
package com.quatetix.mscope.viewer.component.measurement.grid;

import annotation.actions.StateAction;
import annotation.actions.ImageData;
import annotation.actions.ObservableCollection;
import annotation.actions.StateModel;
import annotation.actions.StateTransaction;

import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

/**
 * Makes the grid finer or coarser by a step in microns; an automatic grid starts from the spacing it shows.
 */
public class GridStepAction extends StateAction<MediaMeasurementParameter> {

	private final double step;
	private final ObservableCollection<ImageData> image;

	public GridStepAction(double step, StateModel<MediaMeasurementParameter> model,
			ObservableCollection<ImageData> image) {
		super(model);
		this.step = step;
		this.image = image;
	}

	@Override
	public void execute(StateTransaction<MediaMeasurementParameter> transaction) {
		double size = transaction.get(MediaMeasurementParameter.gridSizeParameter);
		if (size <= 0) {
			ImageData data = image.get();
			// The ratio is the full region width over the anchor width, with the anchor width
			// floored at 1 to avoid dividing by zero. For example, 4000 over 1000 gives 4.
			size = GridOverlay.automaticSpacing(data.getView().getInfo().getScale(),
					(double) data.getView().getFullRegion().getSize().getWidth() / Math.max(data.getView().getAnchor().getWidth(), 1));
		}
		// The result is clamped at zero, so stepping below zero stores 0, which the next call
		// treats as automatic again.
		transaction.set(MediaMeasurementParameter.gridSizeParameter, Math.max(size + step, 0.0));
	}
}
