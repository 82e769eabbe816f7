package com.quatetix.mscope.viewer.component;

import annotation.actions.ViewerContext;

/**
 * A component made for the application context it shows itself in; {@link #onDestroy()} is called when it is
 * disposed, before its registered resources go.
 */
public abstract class ComponentView extends ComponentImpl {

  private final ViewerContext viewerContext;

  protected ComponentView(ViewerContext viewerContext, ComponentContainer container) {
    super(container);
    this.viewerContext = viewerContext;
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
