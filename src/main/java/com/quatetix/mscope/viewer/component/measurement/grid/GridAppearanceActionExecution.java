/*
 * Cycles the grid's appearance within a state transaction: each run reads the current appearance
 * from the media's measurement parameters and sets the next one in declaration order, wrapping
 * from the last back to the first.
 */
package com.quatetix.mscope.viewer.component.measurement.grid;

import annotation.actions.StateAction;
import annotation.actions.StateModel;
import annotation.actions.StateTransaction;

import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

import java.awt.Color;

/**
 * Switches the grid between its appearances.
 */
public class GridAppearanceActionExecution extends StateAction<MediaMeasurementParameter> {

	/** How the grid is drawn. */
	public enum GridAppearance {
		STANDARD(new Color(0, 255, 255, 160)),
		CONTRAST(new Color(0, 0, 0, 200));

		private final Color color;

		GridAppearance(Color color) {
			this.color = color;
		}

		public Color getColor() {
			return color;
		}
	}

	public GridAppearanceActionExecution(StateModel<MediaMeasurementParameter> model) {
		super(model);
	}

	@Override
	public void execute(StateTransaction<MediaMeasurementParameter> transaction) {
		GridAppearance current = transaction.get(MediaMeasurementParameter.gridAppearanceParameter);
		GridAppearance[] all = GridAppearance.values();
		// With two appearances, STANDARD (ordinal 0) becomes (0 + 1) % 2 = 1, CONTRAST, and
		// CONTRAST becomes (1 + 1) % 2 = 0, STANDARD.
		transaction.set(MediaMeasurementParameter.gridAppearanceParameter, all[(current.ordinal() + 1) % all.length]);
	}
}
