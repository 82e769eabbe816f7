/*
 * Lists the per-media measurement parameters: the tape list, the active tape, the grid size and
 * the grid appearance. parameterSet collects them for the component settings.
 */
package com.quatetix.mscope.viewer.component.measurement;

import annotation.actions.DefaultParameter;
import annotation.actions.ListParameter;
import annotation.actions.Model;
import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.StateModel;
import annotation.actions.TypedParameter;

import com.quatetix.mscope.viewer.component.measurement.grid.GridAppearanceActionExecution;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeParameter;

public enum MediaMeasurementParameter {
	TAPES,
	ACTIVE_TAPE,
	GRID_SIZE,
	GRID_APPEARANCE;

	public static final ListParameter<TapeParameter, Model<TapeParameter>, StateModel<TapeParameter>, MediaMeasurementParameter> tapesParameter =
			new ListParameter<>(TAPES);
	/**
	 * MeasurementActionSet gates start tape on the negated condition over this parameter, and
	 * finish and update on the plain one. Its value comes from TapeParameter.parameterProvider.
	 */
	public static final TypedParameter<Model<TapeParameter>, StateModel<TapeParameter>, MediaMeasurementParameter> activeTapeParameter =
			new DefaultParameter<>(ACTIVE_TAPE, TapeParameter.parameterProvider);
	/**
	 * Defaults to 0.0; values stored through the set-grid-size action are clamped to zero or
	 * above.
	 */
	public static final TypedParameter.Entry<Double, MediaMeasurementParameter> gridSizeParameter =
			new ParameterEntries.EntryImpl<>(GRID_SIZE, 0.0);
	/**
	 * Defaults to STANDARD and is changed through GridAppearanceActionExecution, the action bound
	 * to Ctrl+E.
	 */
	public static final TypedParameter.Entry<GridAppearanceActionExecution.GridAppearance, MediaMeasurementParameter> gridAppearanceParameter =
			new ParameterEntries.EntryImpl<>(GRID_APPEARANCE, GridAppearanceActionExecution.GridAppearance.STANDARD);

	public static final ParameterSet<MediaMeasurementParameter> parameterSet = new ParameterSetImpl<>(
			tapesParameter,
			activeTapeParameter,
			gridSizeParameter,
			gridAppearanceParameter);
}
