/*
 * Plugs the measurement tools into the viewer on three levels. createComponent makes a presenter
 * for a viewer context, resolveState makes an overlay for a window, and buildState makes a screen
 * for an image view. The presenter adds viewer-wide controls (tape status, reset and toggle
 * buttons, Ctrl+E) taken from the action set its ActionSetProperty yields. Each screen builds its
 * own MeasurementActionSet from the slide and media models and binds it into that property for its
 * image view. It then attaches tape, grid and scale rendering, mouse and key bindings, and overlay
 * forms.
 */
package com.quatetix.mscope.viewer.component.measurement;

import annotation.actions.ActionSet;
import core.ScopedValue;
import annotation.actions.ActionSetProperty;
import annotation.actions.Model;
import annotation.actions.ActionCondition;
import core.ParameterObservable;
import annotation.actions.ScaleOverlay;
import actions.ActionSpec;
import annotation.actions.ViewerContext;
import annotation.actions.ImageViewContext;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.NumberFormatting;
import com.quatetix.mscope.common.media.math.DistanceUnit;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.NoDataParameter;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentSettings;
import com.quatetix.mscope.viewer.component.ComponentBuilder;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.WrappingComponent;
import com.quatetix.mscope.viewer.component.measurement.grid.GridOverlay;
import com.quatetix.mscope.viewer.component.measurement.grid.GridSizeForm;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeBindings;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeLengthLabel;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeRenderer;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeSummaryLabel;
import com.quatetix.mscope.viewer.component.NoOpState;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.KeyStroke;

public class MeasurementComponent extends BaseComponent2 {

	/**
	 * Display state (grid and scale visibility) is serialized by MeasurementStateCodec and media
	 * state (tapes, grid size) by MediaMeasurementCodec.
	 */
	static final ComponentSettings<
			NoDataParameter,
			NoDataParameter,
			NoDataParameter,
			MeasurementStateParameter,
			MediaMeasurementParameter> parameters =
			new ComponentBuilder<NoDataParameter, NoDataParameter, NoDataParameter, MeasurementStateParameter, MediaMeasurementParameter>()
					.setDisplayCodec(MeasurementStateParameter.parameterSet)
					.setDisplaySerializer(new MeasurementStateCodec())
					.setMediaCodec(MediaMeasurementParameter.parameterSet)
					.setMediaSerializer(new MediaMeasurementCodec())
					.build();

	@Override
	public Component2 createComponent(ViewerContext context) {
		return new MeasurementPresenter(context, this);
	}

	@Override
	public String getName() {
		// The same string serves as the channel name that MediaMeasurementSync reports.
		return "measurement";
	}

	static class MeasurementPresenter
			extends ComponentView<
			NoDataParameter,
			NoDataParameter,
			NoDataParameter,
			MeasurementStateParameter,
			MediaMeasurementParameter
			> {
		/**
		 * Bound once per presenter; each screen binds its own action set into it for its image
		 * view, and the presenter reads the set for its viewer context.
		 */
		private final ScopedValue<ContextKey, ActionSet<MeasurementAction>> actionSource;

		MeasurementPresenter(ViewerContext context, ComponentContainer container) {
			super(parameters, context, container);

			this.actionSource = context.bindProperty(new ActionSetProperty<>(MeasurementAction.actionGroup));

			ActionSet<MeasurementAction> activeActions =
					actionSource.get(context);

			Model<MeasurementStateParameter> stateParameters = getStateModels().get(context);

			// register hands back the object it is given, so a nested call both registers the
			// label and passes it on to addStatus.
			register(context.addStatus(
					"tape",
					register(new TapeSummaryLabel(getSettings().get(context), context.getNumberFormat()))));
			// The reset button shares the "tape" key with the status label. The grid and scale
			// toggle buttons show their state through a ParameterObservable over the matching
			// state parameter.
			register(context.addButton("tape", activeActions.getAction(MeasurementAction.resetTapes)));
			register(context.addToggleButton(
					"grid",
					activeActions.getAction(MeasurementAction.gridToggle),
					register(new ParameterObservable<>(MeasurementStateParameter.showGridParameter, stateParameters))));
			register(context.addToggleButton(
					"scale",
					activeActions.getAction(MeasurementAction.scaleToggle),
					register(new ParameterObservable<>(MeasurementStateParameter.showScaleParameter, stateParameters))));
			// Ctrl+E is bound on the viewer context, unlike the G bindings, which each screen adds
			// to its own image view.
			register(context.addKeyBinding(
					KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK),
					activeActions.getAction(MeasurementAction.gridAppearanceToggle)));
		}

		protected ComponentResolver resolveState(WindowContext window) {
			return new MeasurementOverlay(window);
		}

		public class MeasurementOverlay extends WrappingComponent<
				NoDataParameter,
				NoDataParameter,
				NoDataParameter,
				MeasurementStateParameter,
				MediaMeasurementParameter> {
			MeasurementOverlay(WindowContext window) {
				super(window, MeasurementPresenter.this);
			}

			@Override protected NoOpState buildState(ImageViewContext imageView) {
				return new MeasurementScreen(imageView);
			}

			public class MeasurementScreen extends ModelledComponent<
					NoDataParameter,
					NoDataParameter,
					NoDataParameter,
					MeasurementStateParameter,
					MediaMeasurementParameter> {
				/**
				 * This image view's action set, shared by the bindings, the grid form and the
				 * named actions below.
				 */
				private final MeasurementActionSet actions;

				MeasurementScreen(ImageViewContext imageView) {
					super(parameters, imageView, MeasurementOverlay.this);

					// Must run before the lines below, which all read actions. The slide model
					// supplies the display state parameters and the media set model supplies tapes
					// and grid size.
					this.actions = register(MeasurementActionSet.create(
							getSlideModel(),
							getMediaSetModel(),
							imageView.getImageData(),
							imageView.getState()));

					// Makes this screen's set the one actionSource yields for this image view.
					register(actionSource.bind(imageView, actions));

					// Tape rendering is added as a clip request ahead of the grid and scale
					// overlays; TapeBindings gets the mouse events together with access to
					// actions.
					register(imageView.addClipRequest(register(new TapeRenderer(
							getMediaSetModel(),
							imageView.getPositionFormat()))));
					register(imageView.addMouseListener(new TapeBindings(actions)));
					register(imageView.addClipRequest(register(new GridOverlay(
							getSlideModel(),
							getMediaSetModel(),
							imageView.getPositionFormat()))));
					register(imageView.addClipRequest(register(new ScaleOverlay(
							getSlideModel(),
							imageView.getPositionFormat()))));
					// The tape length label sits at the north-east corner and the grid size form
					// at the south-east; both are always visible.
					register(imageView.addOverlayComponent("tape", register(new TapeLengthLabel(getMediaSetModel())), OverlayComponentPosition.NE, InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS));

					// Plain G triggers the -5 grid step and Shift+G the +5 step.
					register(imageView.addKeyBinding(
							KeyStroke.getKeyStroke(KeyEvent.VK_G, 0),
							actions.getAction(MeasurementAction.decrementGridSize)));
					register(imageView.addKeyBinding(
							KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.SHIFT_DOWN_MASK),
							actions.getAction(MeasurementAction.incrementGridSize)));

					// The form's distance unit follows the viewer's display number format through
					// toDistanceUnit.
					register(imageView.addOverlayComponent(
							"grid",
							register(new GridSizeForm(getSlideModel(), getMediaSetModel(), actions, imageView.getImageData(),
									toDistanceUnit(imageView.getWindowContext().getViewerContext().getSettings().getDisplaySettings()))),
							OverlayComponentPosition.SE,
							InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS));
				}

				/**
				 * The name is ignored: every named action adds its condition to the AllConditions
				 * of this screen's set.
				 */
				@Override protected Overlay createNamedAction(String name, ActionCondition condition) {
					return actions.execute(condition);
				}

				/**
				 * Each spec is bound to a new MediaMeasurementSync over this view's media model,
				 * and that sync is registered with the screen.
				 */
				protected Overlay createAction(ActionSpec source) {
					return source.bind(register(new MediaMeasurementSync(getMediaSetModel())));
				}
			}
		}
	}

	/**
	 * Picks the grid unit from the display number format. Null falls back to MICROMETER,
	 * MILLIMETERS and MILLIMETERS_SCIENTIFIC map to MILLIMETER, and every other format maps to
	 * MICROMETER.
	 */
	private static DistanceUnit toDistanceUnit(NumberFormatting format) {
		if (format == null) {
			return DistanceUnit.MICROMETER;
		} else {
			switch (format) {
				case MILLIMETERS:
				case MILLIMETERS_SCIENTIFIC:
					return DistanceUnit.MILLIMETER;
				default:
					return DistanceUnit.MICROMETER;
			}
		}
	}
}
