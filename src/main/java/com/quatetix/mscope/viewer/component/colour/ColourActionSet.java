/*
 * Builds the per-view action set that turns each colour action into a write on the state model.
 * create makes a ButtonRegistry that owns two registered conditions: an AllConditions gate and an
 * ImageDisplay condition built from the display state. Every binding, including reset, is gated by
 * both. Conditions added later through dispatch join the AllConditions gate, so they affect all
 * seven actions at once. The registry becomes the base class's disposer.
 */
package com.quatetix.mscope.viewer.component.colour;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import annotation.actions.ActionSet;
import annotation.actions.AllConditions;
import annotation.actions.FactoryActionBinding;
import annotation.actions.Observable2;
import framework.ParameterActionFactory;
import framework.ResetValueFactory;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplay;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;

class ColourActionSet extends ActionSet<ColourAction>
{
  /**
   * The gate shared by every binding, kept so that dispatch can add conditions to it after
   * construction.
   */
  private final AllConditions dispatcher;

  /**
   * Private, so instances come only from create, which wires the conditions and bindings together.
   */
  private ColourActionSet(Disposable disposer,
                          AllConditions dispatcher,
                          ActionEntry<ColourAction>... actions)
  {
    super(disposer, actions);

    this.dispatcher = dispatcher;
  }

  /**
   * Called by ColourComponent's createNamedAction, and returns the Overlay that add gives back for
   * the added condition.
   */
  public Overlay dispatch(final ActionCondition condition)
  {
    return dispatcher.add(condition);
  }

  public static ColourActionSet create(final StateModel<ColourParameter> stateModel, final Observable2<InteractiveImageDisplayContext.State> displayState)
  {
    // Conditions registered here share their lifetime with the action set that receives this
    // registry as its disposer.
    ButtonRegistry disposer = new ButtonRegistry();
    AllConditions dispatcher = disposer.register(new AllConditions());
    ActionCondition displayCondition = disposer.register(new ImageDisplay(displayState));

    // Each ParameterActionFactory pairs a key with the parameter of the same name, so a dispatched
    // value lands on that parameter in stateModel. Reset instead uses a ResetValueFactory over the
    // whole state model.
    return new ColourActionSet(
      disposer,
      dispatcher,
      new FactoryActionBinding<>(
        ColourAction.brightnessAction,
        new ParameterActionFactory<>(
          ColourParameter.brightness,
          stateModel
        ),
        dispatcher, displayCondition
      ),
      new FactoryActionBinding<>(
        ColourAction.contrastAction,
        new ParameterActionFactory<>(
          ColourParameter.contrast,
          stateModel
        ),
        dispatcher, displayCondition
      ),
      new FactoryActionBinding<>(
        ColourAction.gammaAction,
        new ParameterActionFactory<>(
          ColourParameter.gamma,
          stateModel
        ),
        dispatcher, displayCondition
      ),
      new FactoryActionBinding<>(
        ColourAction.rgbRedAction,
        new ParameterActionFactory<>(
          ColourParameter.rgbRed,
          stateModel
        ),
        dispatcher, displayCondition
      ),
      new FactoryActionBinding<>(
        ColourAction.rgbGreenAction,
        new ParameterActionFactory<>(
          ColourParameter.rgbGreen,
          stateModel
        ),
        dispatcher, displayCondition
      ),
      new FactoryActionBinding<>(
        ColourAction.rgbBlueAction,
        new ParameterActionFactory<>(
          ColourParameter.rgbBlue,
          stateModel
        ),
        dispatcher, displayCondition
      ),
      new AbstractAction<>(
        ColourAction.resetAction,
        new ResetValueFactory<>(stateModel),
        dispatcher, displayCondition
      )
    );
  }
}
