package com.quatetix.mscope.viewer.context.application.impl;

import annotation.actions.WindowContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The viewers (the windows of the viewport grid) open, in the grid's order.
 */
public final class ViewerList implements Iterable<WindowContext> {
  private final List<WindowContext> viewers;

  public ViewerList(List<? extends WindowContext> viewers) {
    this.viewers = Collections.unmodifiableList(new ArrayList<WindowContext>(viewers));
  }

  @Override
  public Iterator<WindowContext> iterator() {
    return viewers.iterator();
  }
}
