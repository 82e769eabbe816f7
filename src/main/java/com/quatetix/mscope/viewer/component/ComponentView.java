package com.quatetix.mscope.viewer.component;

import actions.SourceState;

import annotation.actions.ContextBinding;
import annotation.actions.Model;
import annotation.actions.ParameterBinding;
import annotation.actions.Observable2;
import annotation.actions.Pair;
import annotation.actions.StateModel;
import annotation.actions.StateModelImpl;
import annotation.actions.ValueListener;
import annotation.actions.ViewerContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A component made for the application context it shows itself in; {@link #onDestroy()} is called when it is
 * disposed, before its registered resources go. A component made with settings keeps the model of its application
 * state ({@link #getGlobalModel()}) and, for each image view, the state of its media display ({@link #getState}).
 */
public abstract class ComponentView<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
    DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> extends ComponentImpl {

  private final ViewerContext viewerContext;
  private final ComponentSettings<EDP, ASDP, MASDP, DSDP, MDSDP> settings;
  private final StateModel<ASDP> globalModel;
  private final Map<ContextKey, StateModel<MDSDP>> states = new ConcurrentHashMap<ContextKey, StateModel<MDSDP>>();
  private final ContextBinding<ContextKey, Model<MDSDP>> viewModels;

  /**
   * Makes the model that a context shows of the media display state: that of its active image view.
   */
  public interface ViewModelFactory<P> {
    Model<P> create(ContextKey context);
  }

  protected ComponentView(ViewerContext viewerContext, ComponentContainer container) {
    this(null, viewerContext, container);
  }

  protected ComponentView(ComponentSettings<EDP, ASDP, MASDP, DSDP, MDSDP> settings, ViewerContext viewerContext,
      ComponentContainer container) {
    super(container);
    this.viewerContext = viewerContext;
    this.settings = settings;
    this.globalModel = settings != null && settings.isAppStateEnabled()
        ? register(new StateModelImpl<ASDP>(settings.getAppStateCodec())) : null;
    this.viewModels = settings != null && settings.isMediaDisplayEnabled()
        ? viewerContext.bindProperty(new ParameterBinding<MDSDP>(settings.getMediaDisplayCodec())) : null;
  }

  protected ViewerContext getViewerContext() {
    return viewerContext;
  }

  /**
   * The model of the component's application state.
   */
  protected StateModel<ASDP> getGlobalModel() {
    if (globalModel == null) {
      throw new UnsupportedOperationException("The component keeps no application state");
    }
    return globalModel;
  }

  /**
   * The state of the media display of the image view, made the first time it is asked for.
   */
  @Override
  public StateModel<MDSDP> getState(final ContextKey context) {
    StateModel<MDSDP> state = states.get(context);
    if (state == null) {
      Pair<? extends StateModel<MDSDP>, Disposable> created = createState(new Pair<SourceState, ContextKey>(
          new SourceState() {
            @Override
            public Observable2<DisplayedSlideDescription> getSlideDescription() {
              return context.getSlideDescription();
            }
          }, context));
      register(created.second);
      state = created.first;
      states.put(context, state);
      if (viewModels != null) {
        register(viewModels.bind(context, state));
      }
    }
    return state;
  }

  /**
   * The factory of the models that show the media display state of the active image view of a context.
   */
  protected ViewModelFactory<MDSDP> getViewModelFactory() {
    if (viewModels == null) {
      throw new UnsupportedOperationException("The component keeps no media display state");
    }
    return new ViewModelFactory<MDSDP>() {
      @Override
      public Model<MDSDP> create(ContextKey context) {
        return viewModels.get(context);
      }
    };
  }

  /**
   * Makes the state of the media display of an image view; by default a model of the settings' media display
   * parameters.
   */
  protected Pair<? extends StateModel<MDSDP>, Disposable> createState(Pair<SourceState, ContextKey> input) {
    if (settings == null || !settings.isMediaDisplayEnabled()) {
      throw new UnsupportedOperationException("The component keeps no media display state");
    }
    StateModelImpl<MDSDP> state = new StateModelImpl<MDSDP>(settings.getMediaDisplayCodec());
    return new Pair<StateModelImpl<MDSDP>, Disposable>(state, state);
  }

  /**
   * Tells the callback of each slide that the source shows once it is available, the current one first.
   */
  protected Overlay observeSlide(final SourceState source, final ResultCallback<DisplayedSlideDescription> callback) {
    final ValueListener<DisplayedSlideDescription> listener = new ValueListener<DisplayedSlideDescription>() {
      @Override
      public void valueChanged(Observable2<DisplayedSlideDescription> changed, DisplayedSlideDescription value) {
        if (value.getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE) {
          callback.onResult(value);
        }
      }
    };
    source.getSlideDescription().addListener(listener);
    listener.valueChanged(source.getSlideDescription(), source.getSlideDescription().get());
    return register(new Overlay() {
      @Override
      public void dispose() {
        source.getSlideDescription().removeListener(listener);
      }
    });
  }

  protected void onDestroy() {
  }

  @Override
  public void destroy() {
    try {
      onDestroy();
    } finally {
      super.destroy();
    }
  }
}
