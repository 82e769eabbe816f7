/*
 * Lists the display-level measurement parameters, grid and scale visibility, each as a Boolean
 * entry; by default the grid is hidden (false) and the scale is shown (true). parameterSet gathers
 * both for the component settings.
 */
package com.quatetix.mscope.viewer.component.measurement;

import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.TypedParameter;

public enum MeasurementStateParameter {
	SHOW_GRID,
	SHOW_SCALE;

	public static final TypedParameter.Entry<Boolean, MeasurementStateParameter> showGridParameter =
			new ParameterEntries.EntryImpl<>(SHOW_GRID, false);
	public static final TypedParameter.Entry<Boolean, MeasurementStateParameter> showScaleParameter =
			new ParameterEntries.EntryImpl<>(SHOW_SCALE, true);
	public static final ParameterSet<MeasurementStateParameter> parameterSet =
			new ParameterSetImpl<>(
					showGridParameter,
					showScaleParameter);
}
