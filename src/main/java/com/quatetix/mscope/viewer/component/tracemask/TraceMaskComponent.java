/*
 * Builds the trace mask viewer component as three nested layers. The outer layer, one per viewer,
 * holds a lookup of trace models keyed by media request. Next comes a per-window wrapper, and
 * innermost a per-image-view layer. Each trace model gets the alpha transparency from the viewer
 * settings. The innermost layer keeps a slot for the current slide's trace model and its own state
 * model. It binds the enabled flag through a scale listener and starts a synchronizer that records
 * traces. When its viewer is created, it adds a renderer, a toggle button and a reset button.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import annotation.actions.ActionSet;
import actions.BindingCondition;
import actions.BindingFilter;
import annotation.actions.ImageSource2;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import annotation.actions.Model;
import actions.ParameterBinder;
import annotation.actions.Lookup;
import actions.ParameterMapFactory;
import actions.ParameterMapModel;
import actions.ParameterSlot;
import actions.ParameterSlotImpl;
import core.ParameterObservable;
import annotation.actions.SlideLoadable;
import annotation.actions.StateUpdate;
import annotation.actions.StateModel;
import annotation.actions.StateModelImpl;
import annotation.actions.StateTransaction;
import annotation.actions.ViewerContext;
import annotation.actions.ViewerSettings;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.AbstractCompositeComponent;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.ViewerListener;
import com.quatetix.mscope.viewer.component.WrappingComponent;

public class TraceMaskComponent extends BaseComponent2 {

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return "tracemask";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Component2 createComponent(ViewerContext ctx) {
    return createLayer(ctx);
  }

  public TraceMaskLayer createLayer(ViewerContext ctx) {
    return new TraceMaskLayer(this, ctx);
  }

  public static class TraceMaskLayer extends ComponentView {
    /**
     * Maps a media request to its trace model. Image views acquire a model when their slide
     * changes and release it through this same lookup.
     */
    private final Lookup<MediaRequest, StateModel<ThumbnailTraceParameter>> parameterBinding;
    private final ViewerSettings context;

    TraceMaskLayer(ComponentContainer parent, ViewerContext ctx) {
      super(ctx, parent);
      context = ctx.getSettings();
      // The factory is registered with this layer, and its result is cast to a lookup. The raw
      // create override sends every model through createWithDefaults.
      parameterBinding = (Lookup<MediaRequest, StateModel<ThumbnailTraceParameter>>)
          register(new ParameterMapFactory<MediaRequest, ThumbnailTraceParameter>(
              ThumbnailTraceParameter.parameters) {
            // Every newly created model starts with the configured alpha transparency.
            public SlideLoadable<MediaRequest, ParameterMapModel<ThumbnailTraceParameter>, Model<ThumbnailTraceParameter>, StateModel<ThumbnailTraceParameter>> createWithDefaults(
                MediaRequest p) {
              // Builds the model with the base factory, then writes the configured alpha into it
              // in one update before returning it. The setting therefore replaces the 0.5 default
              // before anyone gets the model.
              SlideLoadable<MediaRequest, ParameterMapModel<ThumbnailTraceParameter>,
                  Model<ThumbnailTraceParameter>, StateModel<ThumbnailTraceParameter>> al =
                  super.create(p);
              ((ParameterMapModel<ThumbnailTraceParameter>) al.getSlideObject()).update(new StateUpdate<ThumbnailTraceParameter>() {
                @Override
                public void apply(
                    StateTransaction<ThumbnailTraceParameter> w) {
                  w.set(ThumbnailTraceParameter.alphaTransparency,
                      TraceMaskLayer.this.context.getTraceMaskAlpha());
                }
              });
              return al;
            }

            @Override
            public SlideLoadable create(Object o) {
              // The key is cast to MediaRequest, so a key of any other type throws
              // ClassCastException.
              return createWithDefaults((MediaRequest) o);
            }
          });

    }

    protected ComponentResolver resolveState(WindowContext ctx) {
      return createSlideLayer(ctx);
    }

    protected SlideLayer createSlideLayer(WindowContext ctx) {
      return new SlideLayer(ctx);
    }

    public class SlideLayer extends WrappingComponent {

      SlideLayer(WindowContext ctx) {
        super(ctx, TraceMaskLayer.this);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      protected NoOpState buildState(ImageViewContext ctx) {
        return createPageLayer(ctx);
      }

      protected SlideTraceLayer createPageLayer(ImageViewContext ctx) {
        return new SlideTraceLayer(ctx);
      }

      /**
       * One per image view. The trace slot is pointed at a new model on each slide description.
       * The state model is created and registered once, here.
       */
      public class SlideTraceLayer extends ModelledComponent {
        private final ParameterSlot<ThumbnailTraceParameter> traceModel;
        private final StateModel<ThumbnailTraceStateParameter> stateModel;

        SlideTraceLayer(ImageViewContext ctx) {
          super(ctx, SlideLayer.this);
          // The slot starts without a model; onSlideDescription fills it from the lookup.
          traceModel = new ParameterSlotImpl<ThumbnailTraceParameter>(
              ThumbnailTraceParameter.parameters);
          stateModel = (StateModel<ThumbnailTraceStateParameter>) register(
              (Disposable) new StateModelImpl<ThumbnailTraceStateParameter>(
                  ThumbnailTraceStateParameter.stateSet));
          double scaleThreshold = TraceMaskLayer.this.context.getTraceMaskScaleThreshold();
          // Inject the conditions of this components behaviour and any state
          // dependencies.
          stateModel.update(new StateUpdate<ThumbnailTraceStateParameter>() {
            @Override
            public void apply(
                StateTransaction<ThumbnailTraceStateParameter> w) {
              // The visible flag starts from the viewer settings, which replace visibleDefault.
              w.set(ThumbnailTraceStateParameter.visibleParam,
                  TraceMaskLayer.this.context.isTraceMaskVisible());
            }
          });
          ((ParameterBinder) register(new BindingFilter(stateModel,
              ThumbnailTraceStateParameter.stateParams))).setCondition(
              (BindingCondition) register(new ScaleOutsideListener(ctx.getSlideDescription(), scaleThreshold)));
          // The synchronizer uses the same threshold as the scale listener bound above. It writes
          // masks into traceModel only while enabled is true and both of its conditions hold.
          register(new TraceMaskSynchronizer(traceModel, stateModel, ctx.getImageData(),
              ctx.getImagePosition(), scaleThreshold));
        }

        @Override
        protected ViewerListener createViewer(ImageSource2 source) {
          // Actions and renderer are built per viewer and destroyed in the returned composite's
          // onDestroy. Destroying the renderer removes its listeners from both models.
          ActionSet<ThumbnailTraceAction> actions =
              ThumbnailTraceAction.createActions(traceModel, stateModel);
          TraceMaskRenderer renderer = new TraceMaskRenderer(traceModel, stateModel);

          // The toggle button reads its state from the visible parameter through a
          // ParameterObservable and flips it with toggleVisible. The reset button fires
          // resetHistory, which clears traceArea.
          return new AbstractCompositeComponent(new Overlay[] {source.addClipRequest(renderer),
              source.addToggleButton("tracemask",
                  actions.getAction(ThumbnailTraceAction.toggleVisible),
                  new ParameterObservable<Boolean, ThumbnailTraceStateParameter>(
                      ThumbnailTraceStateParameter.visibleParam, stateModel)),
              source.addButton("tracemaskReset", (actions
                  .getAction(ThumbnailTraceAction.resetHistory)))}) {
            protected void onDestroy() {
              actions.destroy();
              renderer.destroy();
            }
          };
        }

        @Override
        protected void onSlideDescription(DisplayedSlideDescription desc,
            MediaSetItem item) {
          // Points the slot at the model for the new slide's request, so each slide keeps its own
          // traces.
          traceModel.setModel(TraceMaskLayer.this.parameterBinding.acquire(desc.getSlideRequest()));
        }

        @Override
        protected void onAttach() {
          TraceMaskLayer.this.parameterBinding.release(traceModel.getModel());
        }
      }
    }
  }
}
