/*
 * Builds viewer panels for the factory interface. Each create call constructs a ViewerPanel on the
 * shared context and gives it the zoom source, the current components and the media request
 * current at that moment. When no viewport is active yet, it makes the new viewer the active one
 * by dispatching the activeViewport action.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.viewer.component.Component2;

import annotation.actions.MediaRequest;
import core.ValueFactory;
import core.ElementSource;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.Model;
import annotation.actions.WindowContext;
import core.ViewerPanel;
import annotation.actions.ViewerContext;

class ViewerProvider implements ValueFactory<ViewerPanel> {
  private final Model<ViewerParameter> parameters;
  private final ViewerContext context;
  private final ElementSource<Component2> componentSource;
  private final ObservableCollection<MediaRequest> layoutSource;
  private final Observable2<Double> zoomSource;

  ViewerProvider(
      final Model<ViewerParameter> parameters,
      final ViewerContext context,
      final ElementSource<Component2> componentSource,
      final Observable2<Double> zoomSource,
      final ObservableCollection<MediaRequest> layoutSource) {
    this.parameters = parameters;
    this.context = context;
    this.componentSource = componentSource;
    this.zoomSource = zoomSource;
    this.layoutSource = layoutSource;
  }
  
  public ViewerPanel buildViewer() {
    final ViewerPanel viewer = createViewer(context);
    viewer.setZoomSource(zoomSource);
    viewer.setComponents((Iterable) componentSource.getElements());
    // The media request is read once here, so later changes of layoutSource are not passed to this
    // viewer by this code.
    viewer.setMediaRequest(layoutSource.get());
    // Without an active viewport the new viewer becomes the active one.
    if (parameters.get(ViewerParameter.activeViewportParameter) == WindowContext.EMPTY) {
      // The check compares by identity with WindowContext.EMPTY, and the dispatch names "system"
      // as its source.
      context.getDispatcher(ViewerAction.activeViewport).dispatch(viewer, "system");
    }
    return viewer;
  }

  protected ViewerPanel createViewer(final ViewerContext context) {
    // A subclass can return another panel type here, and buildViewer still configures it.
    return new ViewerPanel(context);
  }

  @Override
  public ViewerPanel create() {
    return buildViewer();
  }
}
