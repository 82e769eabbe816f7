package com.quatetix.mscope.viewer.component;

import actions.DefaultParameterModel;
import actions.EntryKey;
import actions.ParameterModel;

import annotation.actions.MediaRequest;
import annotation.actions.Observable2;
import annotation.actions.Pair;
import annotation.actions.StateModel;
import annotation.actions.ValueListener;
import annotation.actions.ViewerContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import core.ScopedValue;

/**
 * A component made for the application context it shows itself in; {@link #onDestroy()} is called when it is
 * disposed, before its registered resources go.
 * <p>
 * A component made with settings keeps the state models of its image views in channels of the application context:
 * {@link #getEntryModels()}, {@link #getStateModels()} and {@link #getSettings()} give the model of a scope (an image
 * view, or a window or the viewer, which show the models of their active image view).
 */
public abstract class ComponentView<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
    DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> extends ComponentImpl {

  private final ViewerContext viewerContext;
  private final SettingsAccess<EDP, ASDP, MASDP, DSDP, MDSDP> settings;
  private final BaseComponent.ModelBinder<StateModel<EDP>> entities;
  private final BaseComponent.ModelBinder<StateModel<DSDP>> slides;
  private final BaseComponent.ModelBinder<StateModel<MDSDP>> mediaSets;

  protected ComponentView(ViewerContext viewerContext, ComponentContainer container) {
    this(null, viewerContext, container);
  }

  protected ComponentView(SettingsAccess<EDP, ASDP, MASDP, DSDP, MDSDP> settings, ViewerContext viewerContext,
      ComponentContainer container) {
    super(container);
    this.viewerContext = viewerContext;
    this.settings = settings;
    if (settings != null) {
      entities = new BaseComponent.ModelBinder<StateModel<EDP>>(
          viewerContext.bindProperty(new ModelChannel<EDP>(settings.getEditionCodec())));
      slides = new BaseComponent.ModelBinder<StateModel<DSDP>>(
          viewerContext.bindProperty(new ModelChannel<DSDP>(settings.getDisplayCodec())));
      mediaSets = new BaseComponent.ModelBinder<StateModel<MDSDP>>(
          viewerContext.bindProperty(new ModelChannel<MDSDP>(settings.getMediaDisplayCodec())));
    } else {
      entities = null;
      slides = null;
      mediaSets = null;
    }
  }

  protected ViewerContext getViewerContext() {
    return viewerContext;
  }

  /** The entity (edition) models of the scopes. */
  protected ScopedValue<ContextKey, StateModel<EDP>> getEntryModels() {
    return entities.getChannel();
  }

  /** The slide display state models of the scopes. */
  protected ScopedValue<ContextKey, StateModel<DSDP>> getStateModels() {
    return slides.getChannel();
  }

  /** The media display state models of the scopes. */
  protected ScopedValue<ContextKey, StateModel<MDSDP>> getSettings() {
    return mediaSets.getChannel();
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
   * Makes the media display state of an image view, for the media it shows and the view.
   */
  protected Pair<ParameterModel<MDSDP>, Disposable> createState(Pair<MediaRequest, ContextKey> key) {
    DefaultParameterModel<MDSDP> model = new DefaultParameterModel<MDSDP>(settings.getMediaDisplayCodec());
    return new Pair<ParameterModel<MDSDP>, Disposable>(model, model);
  }

  /**
   * Calls back with the description of the slide of the request once it is loaded.
   */
  protected void requestSlideDescription(final MediaRequest request,
      final ResultCallback<DisplayedSlideDescription> callback) {
    if (request == MediaRequest.NONE) {
      return;
    }
    final Observable2<DisplayedSlideDescription> description = viewerContext.getSlideDescriptions().acquire(request);
    ValueListener<DisplayedSlideDescription> listener = new ValueListener<DisplayedSlideDescription>() {
      private boolean done;

      @Override
      public synchronized void valueChanged(Observable2<DisplayedSlideDescription> source,
          DisplayedSlideDescription value) {
        if (!done && value.getMediaState() != DisplayedSlideDescription.MediaState.REQUESTED) {
          done = true;
          description.removeListener(this);
          viewerContext.getSlideDescriptions().release(description);
          if (value.getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE) {
            callback.onResult(value);
          }
        }
      }
    };
    description.addListener(listener);
    listener.valueChanged(description, description.get());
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
