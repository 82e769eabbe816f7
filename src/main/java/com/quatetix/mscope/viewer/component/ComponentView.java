package com.quatetix.mscope.viewer.component;

import actions.DefaultParameterModel;
import actions.EntryKey;
import actions.ParameterModel;
import actions.SourceState;

import annotation.actions.MediaKey;
import annotation.actions.Model;
import annotation.actions.Observable2;
import annotation.actions.Pair;
import annotation.actions.ParameterBinding;
import annotation.actions.StateModel;
import annotation.actions.StateLoader;
import annotation.actions.StateModelImpl;
import annotation.actions.ValueListener;
import annotation.actions.ViewerContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.StateCallback;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import core.ScopedValue;

/**
 * A component made for the application context it shows itself in; {@link #onDestroy()} is called when it is
 * disposed, before its registered resources go.
 * <p>
 * A component made with settings keeps the model of its application state ({@link #getGlobalModel()}) and the state
 * models of its image views in channels of the application context: {@link #getEntryModels()},
 * {@link #getStateModels()} and {@link #getSettings()} give the model of a scope (an image view, or a window or the
 * viewer, which show the models of their active image view).
 */
public abstract class ComponentView<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
    DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> extends ComponentImpl {

  private final ViewerContext viewerContext;
  private final SettingsAccess<EDP, ASDP, MASDP, DSDP, MDSDP> settings;
  private final StateModel<ASDP> globalModel;
  private final ScopedValue<ContextKey, Model<EDP>> entityModels;
  private final ScopedValue<ContextKey, Model<DSDP>> slideModels;
  private final ScopedValue<ContextKey, Model<MDSDP>> mediaSetModels;
  private final BaseComponent.ModelBinder<StateModel<EDP>> entities;
  private final BaseComponent.ModelBinder<StateModel<DSDP>> slides;
  private final BaseComponent.ModelBinder<StateModel<MDSDP>> mediaSets;
  private final StateSerializer stateSerializer;

  /**
   * Makes the model that a context shows of the media display state: that of its active image view.
   */
  public interface ViewModelFactory<P> {
    Model<P> create(ContextKey context);
  }

  protected ComponentView(ViewerContext viewerContext, ComponentContainer container) {
    this(null, viewerContext, container);
  }

  protected ComponentView(SettingsAccess<EDP, ASDP, MASDP, DSDP, MDSDP> settings, ViewerContext viewerContext,
      ComponentContainer container) {
    super(container);
    this.viewerContext = viewerContext;
    this.settings = settings;
    this.globalModel = settings != null && settings.isAppStateEnabled()
        ? register(new StateModelImpl<ASDP>(settings.getAppStateCodec())) : null;
    if (settings != null) {
      entityModels = viewerContext.bindProperty(new ParameterBinding<EDP>(settings.getEditionCodec()));
      slideModels = viewerContext.bindProperty(new ParameterBinding<DSDP>(settings.getDisplayCodec()));
      mediaSetModels = viewerContext.bindProperty(new ParameterBinding<MDSDP>(settings.getMediaDisplayCodec()));
      entities = new BaseComponent.ModelBinder<StateModel<EDP>>(entityModels);
      slides = new BaseComponent.ModelBinder<StateModel<DSDP>>(slideModels);
      mediaSets = new BaseComponent.ModelBinder<StateModel<MDSDP>>(mediaSetModels);
      stateSerializer = settings instanceof ComponentSettings ? new ComponentStateSerializer<EDP, ASDP, MASDP, DSDP, MDSDP>(
          container.getName(), (ComponentSettings<EDP, ASDP, MASDP, DSDP, MDSDP>) settings, globalModel, null, null,
          new DisplayStates<DSDP>(slides), new MediaDisplayStates<MDSDP>(mediaSets), viewerContext.getViewportLayout()) : null;
    } else {
      entityModels = null;
      slideModels = null;
      mediaSetModels = null;
      entities = null;
      slides = null;
      mediaSets = null;
      stateSerializer = null;
    }
  }

  /** The application state of the component (and the states of its displays), saved by its state serializer. */
  @Override
  public SaveData getPreferences() {
    return stateSerializer != null ? stateSerializer.saveApplicationState() : super.getPreferences();
  }

  @Override
  public void setPreferences(SaveData preferences) {
    if (stateSerializer != null) {
      stateSerializer.restoreApplicationState(preferences);
    } else {
      super.setPreferences(preferences);
    }
  }

  /** The states the component keeps of the media shown, saved by its state serializer. */
  @Override
  public MediaSaveData getMediaMode() {
    return stateSerializer != null ? stateSerializer.saveMediaState() : super.getMediaMode();
  }

  @Override
  public void setMediaMode(MediaSaveData mode) {
    if (stateSerializer != null) {
      stateSerializer.restoreMediaState(mode);
    } else {
      super.setMediaMode(mode);
    }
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

  /** The entity (edition) models of the scopes. */
  protected ScopedValue<ContextKey, Model<EDP>> getEntryModels() {
    return entityModels;
  }

  /** The slide display state models of the scopes. */
  protected ScopedValue<ContextKey, Model<DSDP>> getStateModels() {
    return slideModels;
  }

  /** The media display state models of the scopes. */
  protected ScopedValue<ContextKey, Model<MDSDP>> getSettings() {
    return mediaSetModels;
  }

  /**
   * The factory of the models that show the media display state of the active image view of a context.
   */
  protected ViewModelFactory<MDSDP> getViewModelFactory() {
    return new ViewModelFactory<MDSDP>() {
      @Override
      public Model<MDSDP> create(ContextKey context) {
        return mediaSetModels.get(context);
      }
    };
  }

  BaseComponent.ModelBinder<StateModel<EDP>> entityBinder() {
    return entities;
  }

  BaseComponent.ModelBinder<StateModel<DSDP>> slideBinder() {
    return slides;
  }

  BaseComponent.ModelBinder<StateModel<MDSDP>> mediaSetBinder() {
    return mediaSets;
  }

  /**
   * Makes the entity state of the media of an image view.
   */
  protected Pair<ParameterModel<EDP>, Disposable> createLoader(EntryKey key) {
    DefaultParameterModel<EDP> model = new DefaultParameterModel<EDP>(settings.getEditionCodec());
    return new Pair<ParameterModel<EDP>, Disposable>(model, model);
  }

  /**
   * Makes the state of the media display of an image view, for the slides it shows and the view; by default a model
   * of the settings' media display parameters.
   */
  protected Pair<? extends ParameterModel<MDSDP>, Disposable> createState(Pair<SourceState, ContextKey> input) {
    DefaultParameterModel<MDSDP> model = new DefaultParameterModel<MDSDP>(settings.getMediaDisplayCodec());
    return new Pair<ParameterModel<MDSDP>, Disposable>(model, model);
  }

  /**
   * Calls back with the description of the first slide that the source shows once it is available.
   */
  protected void requestSlideDescription(final SourceState source,
      final ResultCallback<DisplayedSlideDescription> callback) {
    final Observable2<DisplayedSlideDescription> description = source.getSlideDescription();
    ValueListener<DisplayedSlideDescription> listener = new ValueListener<DisplayedSlideDescription>() {
      private boolean done;

      @Override
      public synchronized void valueChanged(Observable2<DisplayedSlideDescription> changed,
          DisplayedSlideDescription value) {
        if (!done && value.getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE) {
          done = true;
          description.removeListener(this);
          callback.onResult(value);
        }
      }
    };
    description.addListener(listener);
    listener.valueChanged(description, description.get());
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

  /**
   * The display states of the image views, by their displays.
   */
  private static class DisplayStates<P extends Enum<P>> implements StateLoader<ContextKey, P> {
    private final BaseComponent.ModelBinder<StateModel<P>> models;

    DisplayStates(BaseComponent.ModelBinder<StateModel<P>> models) {
      this.models = models;
    }

    @Override
    public void forEach(StateCallback<ContextKey, Model<P>> callback) {
      models.forEach(callback);
    }

    @Override
    public StateModel<P> load(ContextKey key) {
      return models.get(key);
    }

    @Override
    public void release(StateModel<P> state) {
      // the image view keeps its model
    }
  }

  /**
   * The media display states of the image views, by the media each shows and its display.
   */
  private static class MediaDisplayStates<P extends Enum<P>> implements StateLoader<Pair<MediaKey, ContextKey>, P> {
    private final BaseComponent.ModelBinder<StateModel<P>> models;

    MediaDisplayStates(BaseComponent.ModelBinder<StateModel<P>> models) {
      this.models = models;
    }

    @Override
    public void forEach(final StateCallback<Pair<MediaKey, ContextKey>, Model<P>> callback) {
      models.forEach(new StateCallback<ContextKey, StateModel<P>>() {
        @Override
        public void accept(ContextKey display, StateModel<P> model) {
          MediaSetItem item = display.getMediaSetItem().get();
          if (item != MediaSetItem.EMPTY) {
            callback.accept(new Pair<MediaKey, ContextKey>(new MediaKey(item.getId()), display), model);
          }
        }
      });
    }

    @Override
    public StateModel<P> load(Pair<MediaKey, ContextKey> key) {
      return key.second.getMediaSetItem().get().getId() == key.first.getId() ? models.get(key.second) : null;
    }

    @Override
    public void release(StateModel<P> state) {
      // the image view keeps its model
    }
  }
}
