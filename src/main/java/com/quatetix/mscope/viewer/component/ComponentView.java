package com.quatetix.mscope.viewer.component;

import annotation.actions.ContextBinding;
import annotation.actions.Model;
import annotation.actions.StateModel;
import annotation.actions.StateParameterProperty;
import annotation.actions.ViewerContext;

import com.quatetix.mscope.commonviewer.common.basic.ContextKey;


/**
 * A component made for the application context it shows itself in; {@link #onDestroy()} is called when it is
 * disposed, before its registered resources go.
 */
public abstract class ComponentView<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
    DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> extends ComponentImpl {

  private final ViewerContext viewerContext;
  private final ContextBinding<ContextKey, Model<DSDP>> stateSource;
  private final ContextBinding<ContextKey, Model<MDSDP>> mediaSource;
  private final BaseComponent.ModelBinder<StateModel<DSDP>> slideBinder;
  private final BaseComponent.ModelBinder<StateModel<MDSDP>> mediaSetBinder;

  protected ComponentView(ViewerContext viewerContext, ComponentContainer container) {
    this(null, viewerContext, container);
  }

  /**
   * A component whose image view parts keep the state the settings name: the models of each image view are
   * published in its scope, and {@link #getStateSource()} and {@link #getMediaSource()} show those of the
   * active one in the application's.
   */
  protected ComponentView(SettingsAccess<EDP, ASDP, MASDP, DSDP, MDSDP> settings, ViewerContext viewerContext,
      ComponentContainer container) {
    super(container);
    this.viewerContext = viewerContext;
    this.stateSource = settings != null && settings.isDisplayEnabled()
        ? viewerContext.bindProperty(new StateParameterProperty<DSDP>(settings.getDisplayCodec())) : null;
    this.mediaSource = settings != null && settings.isMediaDisplayEnabled()
        ? viewerContext.bindProperty(new StateParameterProperty<MDSDP>(settings.getMediaDisplayCodec())) : null;
    this.slideBinder = stateSource != null ? new BaseComponent.ModelBinder<StateModel<DSDP>>(stateSource) : null;
    this.mediaSetBinder = mediaSource != null ? new BaseComponent.ModelBinder<StateModel<MDSDP>>(mediaSource) : null;
  }

  /** The slide display state of each scope. */
  protected ContextBinding<ContextKey, Model<DSDP>> getStateSource() {
    return stateSource;
  }

  /** The media display state of each scope. */
  protected ContextBinding<ContextKey, Model<MDSDP>> getMediaSource() {
    return mediaSource;
  }

  /** Where the image view parts bind their slide display models; null without that state. */
  BaseComponent.ModelBinder<StateModel<DSDP>> getSlideBinder() {
    return slideBinder;
  }

  /** Where the image view parts bind their media display models; null without that state. */
  BaseComponent.ModelBinder<StateModel<MDSDP>> getMediaSetBinder() {
    return mediaSetBinder;
  }

  protected ViewerContext getViewerContext() {
    return viewerContext;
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
