package com.quatetix.mscope.viewer.component;

import annotation.actions.ViewerContext;

/**
 * A component made for the application context it shows itself in; {@link #onDestroy()} is called when it is
 * disposed, before its registered resources go.
 */
public abstract class ComponentView<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
    DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> extends ComponentImpl {

  private final ViewerContext viewerContext;

  protected ComponentView(ViewerContext viewerContext, ComponentContainer container) {
    super(container);
    this.viewerContext = viewerContext;
  }

  /**
   * A component whose parts keep the state of the settings.
   */
  protected ComponentView(ComponentSettings<EDP, ASDP, MASDP, DSDP, MDSDP> settings, ViewerContext viewerContext,
      ComponentContainer container) {
    this(viewerContext, container);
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
