/*
 * Builds the measurement action set for one image view by pairing each MeasurementAction key with
 * the object that carries it out and the conditions that gate it. create registers every condition
 * in a ButtonRegistry, which then serves as the set's Disposable context. It also keeps an
 * AllConditions to which execute adds further conditions, and these added conditions join the
 * gates of all four tape actions. Tape actions are gated on the active tape parameter: starting
 * needs the negated condition, while finishing and updating need the plain one.
 */
package com.quatetix.mscope.viewer.component.measurement;

import annotation.actions.ActionEntry;
import annotation.actions.ActionSet;
import annotation.actions.ActionCondition;
import annotation.actions.AllConditions;
import annotation.actions.FactoryActionBinding;
import annotation.actions.ImageData;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.ParameterCondition;
import annotation.actions.NegatedParameterCondition;
import annotation.actions.ParameterFilter;
import annotation.actions.ParameterReset;
import annotation.actions.ParameterTransform;
import annotation.actions.StateModel;
import annotation.actions.AbstractAction;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Mapper;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplay;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.viewer.component.measurement.grid.GridAppearanceActionExecution;
import com.quatetix.mscope.viewer.component.measurement.grid.GridStepAction;
import com.quatetix.mscope.viewer.component.measurement.tape.EndTapeConfigurer;
import com.quatetix.mscope.viewer.component.measurement.tape.LengthTapeConfigurer;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeLengthCalculator;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeSpanFactory;

class MeasurementActionSet extends ActionSet<MeasurementAction> {
	/**
	 * Keeps a requested grid size non-negative: -3.5 becomes 0.0 and 12.0 stays 12.0. A null
	 * argument throws on unboxing.
	 */
	private static final Mapper<Double, Double> CLAMP_TO_ZERO = new Mapper<Double, Double>() {
		@Override public Double apply(Double arg) {
			return Math.max(arg, 0.0);
		}
	};

	/**
	 * The AllConditions shared by the start, finish, update and reset tape actions; conditions
	 * passed to execute are added here.
	 */
	private final AllConditions executor;

	MeasurementActionSet(Disposable context, AllConditions executor, ActionEntry<MeasurementAction>... entries) {
		super(context, entries);
		this.executor = executor;
	}

	/**
	 * Returns the Overlay that AllConditions.add hands back for the added condition.
	 */
	public Overlay execute(ActionCondition condition) {
		return executor.add(condition);
	}

	static MeasurementActionSet create(
			StateModel<MeasurementStateParameter> stateParameters,
			StateModel<MediaMeasurementParameter> mediaParameters,
			ObservableCollection<ImageData> tileData,
			Observable2<InteractiveImageDisplayContext.State> imageDisplay) {
		// Holds every registered condition and is passed to the superclass as the set's Disposable
		// context.
		ButtonRegistry imageConditions = new ButtonRegistry();

		// Starts with no conditions; they arrive later through execute.
		AllConditions allConditions = imageConditions.register(new AllConditions(new ActionCondition[0]));

		// canStartTape and activeTape test the same activeTapeParameter in opposite senses, so
		// start is offered only when finish and update are not, and the reverse.
		ActionCondition canStartTape = imageConditions.register(new NegatedParameterCondition(mediaParameters, MediaMeasurementParameter.activeTapeParameter));
		ActionCondition activeTape = imageConditions.register(new ParameterCondition(mediaParameters, MediaMeasurementParameter.activeTapeParameter));
		// Gates most actions on the image display state; resetGridSize has no condition at all,
		// and finishTape has only activeTape and allConditions.
		ActionCondition displayAvailable = imageConditions.register(new ImageDisplay(imageDisplay));

		// The three actions that take an argument (set grid size, start tape, update tape) use
		// FactoryActionBinding and the rest use AbstractAction. Increment and decrement step the
		// grid by +5 and -5.
		return new MeasurementActionSet(
				imageConditions,
				allConditions,
				new AbstractAction<>(
						MeasurementAction.gridToggle,
						new ParameterFilter<>(MeasurementStateParameter.showGridParameter, stateParameters),
						displayAvailable),
				new AbstractAction<>(
						MeasurementAction.incrementGridSize,
						new GridStepAction(5, mediaParameters, tileData),
						displayAvailable),
				new AbstractAction<>(
						MeasurementAction.decrementGridSize,
						new GridStepAction(-5, mediaParameters, tileData),
						displayAvailable),
				new FactoryActionBinding<>(
						MeasurementAction.setGridSize,
						new ParameterTransform<>(
								MediaMeasurementParameter.gridSizeParameter,
								CLAMP_TO_ZERO,
								mediaParameters),
						displayAvailable),
				new AbstractAction<>(
						MeasurementAction.resetGridSize,
						new ParameterReset<>(
								mediaParameters,
								MediaMeasurementParameter.gridSizeParameter)),
				new AbstractAction<>(
						MeasurementAction.scaleToggle,
						new ParameterFilter<>(MeasurementStateParameter.showScaleParameter, stateParameters),
						displayAvailable),
				new FactoryActionBinding<>(
						MeasurementAction.startTape,
						new TapeSpanFactory(mediaParameters),
						canStartTape,
						allConditions,
						displayAvailable),
				new AbstractAction<>(
						MeasurementAction.finishTape,
						new LengthTapeConfigurer(mediaParameters),
						activeTape,
						allConditions),
				new FactoryActionBinding<>(
						MeasurementAction.updateTape,
						new TapeLengthCalculator(mediaParameters, tileData),
						activeTape,
						allConditions,
						displayAvailable),
				new AbstractAction<>(
						MeasurementAction.resetTapes,
						new EndTapeConfigurer(mediaParameters),
						imageConditions.register(new ParameterCondition(mediaParameters, MediaMeasurementParameter.tapesParameter)),
						allConditions,
						displayAvailable),
				new AbstractAction<>(
						MeasurementAction.gridAppearanceToggle,
						new GridAppearanceActionExecution(mediaParameters),
						displayAvailable));
	}
}
