package com.quatetix.mscope.viewer.component.measurement;

import annotation.actions.ActionGroup;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionSet;
import annotation.actions.SimpleKey;
import annotation.actions.ToggleBinding;
import annotation.actions.ValueBinding;
import annotation.actions.ValueKey;
import annotation.actions.ValueKeyType;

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

	public static final ActionKey<MeasurementAction> gridToggle = new SimpleKey<>(GRID_TOGGLE);
	public static final ActionKey<MeasurementAction> incrementGridSize = new SimpleKey<>(INCREMENT_GRID_SIZE);
	public static final ActionKey<MeasurementAction> decrementGridSize = new SimpleKey<>(DECREMENT_GRID_SIZE);
	public static final ValueKeyType<Double, MeasurementAction> setGridSize = new ValueKey<>(SET_GRID_SIZE);
	public static final ActionKey<MeasurementAction> resetGridSize = new SimpleKey<>(RESET_GRID_SIZE);
	public static final ActionKey<MeasurementAction> scaleToggle = new SimpleKey<>(SCALE_TOGGLE);
	public static final ActionKey<MeasurementAction> resetTapes = new SimpleKey<>(RESET_TAPES);
	public static final ValueKeyType<RelativeLocation, MeasurementAction> startTape = new ValueKey<>(START_TAPE);
	public static final ActionKey<MeasurementAction> finishTape = new SimpleKey<>(FINISH_TAPE);
	public static final ValueKeyType<RelativeLocation, MeasurementAction> updateTape = new ValueKey<>(UPDATE_TAPE);
	public static final ActionKey<MeasurementAction> gridAppearanceToggle = new SimpleKey<>(GRID_APPEARANCE_TOGGLE);

	static final ActionGroup<MeasurementAction> actionGroup = new ActionSet<>(
			Disposable.NONE,
			new ToggleBinding<>(gridToggle),
			new ToggleBinding<>(scaleToggle),
			new ToggleBinding<>(resetTapes),
			new ValueBinding<>(startTape),
			new ToggleBinding<>(finishTape),
			new ValueBinding<>(updateTape));
}
