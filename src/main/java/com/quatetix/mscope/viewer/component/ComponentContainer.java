package com.quatetix.mscope.viewer.component;

import annotation.actions.ViewerContext;

/**
 * A component of the viewer, as the application registers it: it makes the component for the application context.
 */
public interface ComponentContainer {

  String getName();

  /**
   * Makes the component; {@link Component2#NONE} when it does not take part in this application.
   */
  Component2 createComponent(ViewerContext context);
}
