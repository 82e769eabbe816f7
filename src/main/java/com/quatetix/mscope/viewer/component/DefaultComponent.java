/*
 * A ComponentImpl subclass whose state resolution always yields NO_COMPONENT; resolveState is
 * final, so subclasses cannot change that.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.WindowContext;

public class DefaultComponent extends ComponentImpl {

  public DefaultComponent(final ComponentContainer container) {
    super(container);
  }

  @Override
  protected final ComponentResolver resolveState(final WindowContext ctx) {
    return ComponentResolver.NO_COMPONENT;
  }
}
