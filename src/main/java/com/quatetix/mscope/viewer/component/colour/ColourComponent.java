/*
 * Assembles the colour feature: one presenter per viewer, one SlideView per window and one
 * DisplayRenderer per image view. The presenter binds an action-set property and creates the
 * sidebar tool view and a ColourTool over the settings model. The tool view is given the action
 * set the holder yields for the viewer context. Each DisplayRenderer builds its own
 * ColourActionSet, gamma filter and rescale filter over its media-set model, and binds that action
 * set into the holder for its image view. Saved state goes through ColourStateCodec, and
 * collaboration goes through CollaborationColourSync.
 */
package com.quatetix.mscope.viewer.component.colour;

import annotation.actions.ActionCondition;
import actions.ActionSpec;
import annotation.actions.ActionSet;
import annotation.actions.ActionSetProperty;
import annotation.actions.ImageViewContext;
import annotation.actions.Model;
import annotation.actions.Pair;
import actions.ParameterModel;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import actions.SourceState;
import annotation.actions.SubImageOption;
import core.ScopedValue;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentBuilder;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentSettings;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoDataParameter;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.WrappingComponent;

public class ColourComponent extends BaseComponent2
{
  /**
   * Shared by the presenter and every renderer: ColourParameter.parameters is the media codec and
   * ColourStateCodec is the serializer. The other four type slots are filled with NoDataParameter.
   */
  private static final ComponentSettings<NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter, ColourParameter> parameterSpec = new ComponentBuilder<NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter, ColourParameter>()
    .setMediaCodec(ColourParameter.parameters)
    .setMediaSerializer(new ColourStateCodec())
    .build();

  public ColourPresenter createPresenter(final ViewerContext viewerContext)
  {
    return new ColourPresenter(viewerContext, this);
  }

  @Override
  public String getName()
  {
    return "colour";
  }

  /**
   * Protected and called from the presenter's constructor, so a subclass can supply a different
   * tool view.
   */
  protected ColourControlToolView createToolView(Model<ColourParameter> stateModel, ActionSet<ColourAction> actionSet)
  {
    return new ColourControlToolView(stateModel, actionSet);
  }

  @Override
  public Component2 createComponent(final ViewerContext viewerContext)
  {
    return createPresenter(viewerContext);
  }

  private static class ColourPresenter extends ComponentView<NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter, ColourParameter>
  {
    private final ScopedValue<ContextKey, ActionSet<ColourAction>> actionSetHolder;

    private ColourPresenter(final ViewerContext viewerContext, ColourComponent component)
    {
      super(parameterSpec, viewerContext, component);

      // This binding must come before the tool view is created, because the view receives the
      // holder's set for this viewer context.
      this.actionSetHolder = viewerContext.bindProperty(new ActionSetProperty<ColourAction>(ColourAction.actionSet));
      Model<ColourParameter> model = getSettings().get(viewerContext);
      ColourControlToolView view = register(component.createToolView(model, actionSetHolder.get(viewerContext)));
      // buildUi may defer its work to the Swing event thread, so the view can be registered before
      // its widgets exist.
      view.buildUi();
      // ColourTool reports its availability from the same model the tool view edits.
      SubImageOption subImageOption = register(new ColourTool(model));
      register(viewerContext.getExitLifecycle().addOption(subImageOption, view));
    }

    @Override
    protected Pair<? extends ParameterModel<ColourParameter>, Disposable> createState(Pair<SourceState, ContextKey> old)
    {
      // super builds the model; the slide lookup below only adjusts it afterwards.
      final Pair<? extends ParameterModel<ColourParameter>, Disposable> result = super.createState(old);
      requestSlideDescription(old.first, new ResultCallback<DisplayedSlideDescription>()
      {
        @Override
        public void onResult(final DisplayedSlideDescription description)
        {
          // Only a slide with at least one image gets the change. With zero images, gamma keeps
          // whatever super.createState gave it.
          if (description.getSlideModel().getSlide().getImageCount() > 0)
          {
            result.first.update(new StateUpdate<ColourParameter>()
            {
              @Override
              public void apply(StateTransaction<ColourParameter> paramUpdate)
              {
                // Sets gamma to 1.8 in one transaction. GammaFilter treats any value other than 1
                // as active, so its lookup table is then applied.
                paramUpdate.set(ColourParameter.gamma, 1f + 0.8f);
              }
            });
          }
        }
      });

      return result;
    }

    protected SlideView createSlideView(final WindowContext windowContext)
    {
      return new SlideView(windowContext);
    }

    /**
     * Each window gets its own SlideView, and createSlideView is the point to override.
     */
    @Override
    protected ComponentResolver resolveState(final WindowContext windowContext)
    {
      return createSlideView(windowContext);
    }

    private class SlideView extends WrappingComponent<NoDataParameter,NoDataParameter,NoDataParameter, NoDataParameter, ColourParameter>
    {
      private SlideView(final WindowContext windowContext)
      {
        super(windowContext, ColourPresenter.this);
      }

      public DisplayRenderer createRenderer(ImageViewContext imageViewContext)
      {
        return new DisplayRenderer(imageViewContext);
      }

      /**
       * Builds a new DisplayRenderer for each image view context.
       */
      @Override
      public NoOpState buildState(ImageViewContext imageViewContext)
      {
        return createRenderer(imageViewContext);
      }

      private class DisplayRenderer extends ModelledComponent<NoDataParameter,NoDataParameter,NoDataParameter, NoDataParameter, ColourParameter>
      {
        private final ColourActionSet colourActions;
        private final GammaFilter gammaFilter;
        private final ColourRescaleFilter displayFilter;

        private DisplayRenderer(ImageViewContext imageViewContext)
        {
          super(parameterSpec, imageViewContext, SlideView.this);

          // The action set, both filters and the collaboration sync all use getMediaSetModel(), so
          // action writes, filter reads and synced values all see the same parameters.
          colourActions = register(ColourActionSet.create(getMediaSetModel(), imageViewContext.getState()));
          gammaFilter = register(new GammaFilter(getMediaSetModel()));
          displayFilter = register(new ColourRescaleFilter(getMediaSetModel()));

          // Publishes this view's action set through the presenter's holder for this image view
          // context. The result is registered so it is disposed with the renderer.
          register(actionSetHolder.bind(imageViewContext, colourActions));

          // The gamma filter's render request is added before the rescale filter's.
          register(imageViewContext.addRenderRequest(gammaFilter));
          register(imageViewContext.addRenderRequest(displayFilter));
        }

        @Override
        protected Overlay createAction(ActionSpec request)
        {
          // Each request gets a new sync object, registered with this renderer, which feeds
          // incoming values into colourActions.
          return request.bind(register(new CollaborationColourSync(getMediaSetModel(), colourActions)));
        }

        @Override
        protected Overlay createNamedAction(String id, ActionCondition condition)
        {
          // The id is ignored; every named condition gates the whole colour action set.
          return colourActions.dispatch(condition);
        }
      }
    }
  }
}
