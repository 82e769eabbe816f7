/*
 * Defines the measurement viewer's action identifiers and wraps each one in a typed key that the
 * action set and the UI use to look actions up. Toggles and steps use ActionKey, while keys whose
 * action takes an argument use ParamKey with the argument's type. actionGroup gathers a subset of
 * the keys into one ActionSet.
 */
package com.quatetix.mscope.viewer.component.measurement;

import annotation.actions.ActionEntry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionSet;
import annotation.actions.ActionKeyImpl;

import core.ParamKey;
import core.ParamKeyImpl;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.RelativeLocation;

public enum MeasurementAction {
	GRID_TOGGLE,
	INCREMENT_GRID_SIZE,
	DECREMENT_GRID_SIZE,
	SET_GRID_SIZE,
	RESET_GRID_SIZE,
	SCALE_TOGGLE,
	START_TAPE,
	FINISH_TAPE,
	UPDATE_TAPE,
	RESET_TAPES,
	GRID_APPEARANCE_TOGGLE;

	public static final ActionKey<MeasurementAction> gridToggle = new ActionKeyImpl<>(GRID_TOGGLE);
	public static final ActionKey<MeasurementAction> incrementGridSize = new ActionKeyImpl<>(INCREMENT_GRID_SIZE);
	public static final ActionKey<MeasurementAction> decrementGridSize = new ActionKeyImpl<>(DECREMENT_GRID_SIZE);
	/**
	 * Carries a Double argument, the requested grid size; the binding in MeasurementActionSet
	 * clamps it so that negative values become 0.0.
	 */
	public static final ParamKey<Double, MeasurementAction> setGridSize = new ParamKeyImpl<>(SET_GRID_SIZE);
	public static final ActionKey<MeasurementAction> resetGridSize = new ActionKeyImpl<>(RESET_GRID_SIZE);
	public static final ActionKey<MeasurementAction> scaleToggle = new ActionKeyImpl<>(SCALE_TOGGLE);
	public static final ActionKey<MeasurementAction> resetTapes = new ActionKeyImpl<>(RESET_TAPES);
	/**
	 * Start and update take a RelativeLocation argument, a point on the image; finishing and
	 * resetting tapes take none.
	 */
	public static final ParamKey<RelativeLocation, MeasurementAction> startTape = new ParamKeyImpl<>(START_TAPE);
	public static final ActionKey<MeasurementAction> finishTape = new ActionKeyImpl<>(FINISH_TAPE);
	public static final ParamKey<RelativeLocation, MeasurementAction> updateTape = new ParamKeyImpl<>(UPDATE_TAPE);
	public static final ActionKey<MeasurementAction> gridAppearanceToggle = new ActionKeyImpl<>(GRID_APPEARANCE_TOGGLE);

	/**
	 * Built with Disposable.NONE as its context and seven entries: the grid, scale and appearance
	 * toggles plus the four tape keys. The grid size step, set and reset keys are not among its
	 * entries.
	 */
	static final ActionSet<MeasurementAction> actionGroup = new ActionSet<>(
			Disposable.NONE,
			new ActionEntry<>(gridToggle),
			new ActionEntry<>(scaleToggle),
			new ActionEntry<>(resetTapes),
			new ActionEntry<>(startTape),
			new ActionEntry<>(finishTape),
			new ActionEntry<>(updateTape),
			new ActionEntry<>(gridAppearanceToggle));
}
