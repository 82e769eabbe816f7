/*
 * Builds the image selection actions of one view, all writing a single state model of image
 * selection parameters. create registers one shared condition set and one image display condition
 * on a registry, then passes that registry to the action set as its disposer. Every one of the
 * nine actions is bound to both conditions. Each action only builds a command, and the model
 * changes when that command is executed. The reset action reads the shown slide at that moment, so
 * it uses the geometry current when the update runs rather than when the action was created.
 */
package framework;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import annotation.actions.ActionFactory;
import annotation.actions.ActionHandler;
import annotation.actions.ActionSet;
import annotation.actions.AllConditions;
import annotation.actions.FactoryActionBinding;
import annotation.actions.MoveImageDownAction;
import annotation.actions.MoveImageUpAction;
import annotation.actions.Observable2;
import annotation.actions.Pair;
import annotation.actions.PairParameter;
import annotation.actions.SetImageContrastAction;
import annotation.actions.StateModel;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.ToggleImageAction;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplay;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionAction;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionDefaults;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

/**
 * The image selection actions of an image view, each writing the image selection of the shown slide; they are
 * enabled while an image is shown and no further condition added with {@link #filter(ActionCondition)} is met.
 */
public class SlideFilter extends ActionSet<ImageSelectionAction>
{
  /**
   * The same instance is given to all nine actions in create, so one condition added here reaches
   * every action at once.
   */
  private final AllConditions conditions;

  /**
   * Private, so create is the only way to build the set, and the conditions it wires into the
   * actions are always the ones kept here.
   */
  private SlideFilter(Disposable disposer, AllConditions conditions, ActionEntry<ImageSelectionAction>... actions)
  {
    // The disposer is the registry with which create registered both the shared conditions and the
    // display condition.
    super(disposer, actions);
    this.conditions = conditions;
  }

  /**
   * Returns whatever Overlay the shared conditions hand back for the added condition; nothing else
   * is stored here.
   */
  public Overlay filter(ActionCondition condition)
  {
    return conditions.add(condition);
  }

  /**
   * model is the target of every update; slide is read only by the reset action; displayState
   * feeds the display condition that all actions share.
   */
  public static SlideFilter create(final StateModel<ImageSelectionParameter> model,
                                   final Observable2<DisplayedSlideDescription> slide,
                                   Observable2<InteractiveImageDisplayContext.State> displayState)
  {
    ButtonRegistry disposer = new ButtonRegistry();
    // Registered before it is handed to the actions, so its lifetime is tied to the registry that
    // becomes the set's disposer.
    AllConditions conditions = disposer.register(new AllConditions());
    ActionCondition display = disposer.register(new ImageDisplay(displayState));

    // Opacity and brightness take a pair of image index and value and change that one image's
    // entry through entryFactory. Order and active images go through ParameterActionFactory.
    // Contrast, moving and toggling have their own action classes.
    return new SlideFilter(disposer, conditions,
        new FactoryActionBinding<>(ImageSelectionAction.opacityParameter,
            entryFactory(ImageSelectionParameter.opacitiesParameter, model), conditions, display),
        new FactoryActionBinding<>(ImageSelectionAction.brightnessParameter,
            entryFactory(ImageSelectionParameter.brightnessesParameter, model), conditions, display),
        new FactoryActionBinding<>(ImageSelectionAction.contrastParameter,
            new SetImageContrastAction(model), conditions, display),
        new FactoryActionBinding<>(ImageSelectionAction.orderParameter,
            new ParameterActionFactory<>(ImageSelectionParameter.orderParameter, model), conditions, display),
        new FactoryActionBinding<>(ImageSelectionAction.moveToFrontParameter,
            new MoveImageUpAction(model), conditions, display),
        new FactoryActionBinding<>(ImageSelectionAction.moveToBackParameter,
            new MoveImageDownAction(model), conditions, display),
        new FactoryActionBinding<>(ImageSelectionAction.toggleActivationParameter,
            new ToggleImageAction(model), conditions, display),
        new FactoryActionBinding<>(ImageSelectionAction.activeImagesParameter,
            new ParameterActionFactory<>(ImageSelectionParameter.activeParameter, model), conditions, display),
        new AbstractAction<>(ImageSelectionAction.resetAction, new ActionHandler()
        {
          @Override
          public ActionCommand handle(String source)
          {
            // The command is built now, but the slide is read inside apply, so it must hold a
            // description by the time the command is executed.
            return update(model, new StateUpdate<ImageSelectionParameter>()
            {
              @Override
              public void apply(StateTransaction<ImageSelectionParameter> transaction)
              {
                // The defaults are derived from the current slide's geometry and written into the
                // same transaction, so the reset reaches the model as one update.
                ImageSelectionDefaults.populateDefaults(slide.get().getSlideModel().getGeometry(), transaction);
              }
            });
          }
        }, conditions, display));
  }

  /** Sets the value of one image in a per-image parameter. */
  private static <V> ActionFactory<Pair<Integer, V>> entryFactory(final PairParameter<Integer, V, ImageSelectionParameter> parameter,
                                                                  final StateModel<ImageSelectionParameter> model)
  {
    // For example, the value (2, 0.5) on the opacities parameter puts 0.5 for image 2 only and
    // leaves the other images' entries as they were.
    return new ActionFactory<Pair<Integer, V>>()
    {
      @Override
      public ActionCommand createAction(final Pair<Integer, V> value, String source)
      {
        return update(model, new StateUpdate<ImageSelectionParameter>()
        {
          @Override
          public void apply(StateTransaction<ImageSelectionParameter> transaction)
          {
            transaction.put(parameter, value.first, value.second);
          }
        });
      }
    };
  }

  /**
   * Defers the update: nothing reaches the model until execute, and each execute applies the same
   * StateUpdate again.
   */
  private static ActionCommand update(final StateModel<ImageSelectionParameter> model,
                                      final StateUpdate<ImageSelectionParameter> update)
  {
    return new ActionCommand()
    {
      @Override
      public void execute()
      {
        // The model runs the update within its own transaction; this command holds no state of its
        // own.
        model.update(update);
      }
    };
  }
}
