/*
 * Publishes a zoom scale equal to the reciprocal of the number of cells in the viewport grid. It
 * is recomputed when the grid parameter changes and announced only when the value actually
 * changes.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import annotation.actions.AbstractObservable;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ChangeSet;

public class ZoomFactorProvider extends AbstractObservable<Double> {

  private final Model<ViewerParameter> parameters;
  private double scaleFactor;
  private ModelListener<ViewerParameter> parameterListener;

  public ZoomFactorProvider(final Model<ViewerParameter> parameters) {
    // Starts at 1 and is not read from the current grid, so it changes only after the first grid
    // change.
    this.scaleFactor = 1;
    this.parameterListener = new ModelListener<ViewerParameter>() {
      @Override
      public void modelChanged(Model<ViewerParameter> parameterModel, ChangeSet<ViewerParameter> changeSet) {
        if (changeSet.contains(ViewerParameter.viewportGridParameter)) {
          ViewportGrid grid = (ViewportGrid) parameterModel.get(ViewerParameter.viewportGridParameter);
          // A 2 by 3 grid gives 1/6, about 0.167; a grid with zero cells is clamped to one cell
          // and gives 1.0.
          double factor = 1.0 / Math.max(grid.getRows() * grid.getColumns(), 1);
          if (scaleFactor != factor) {
            scaleFactor = factor;
            notifyChanged();
          }
        }
      }

    };
    this.parameters = parameters;
    parameters.addListener(parameterListener);
  }

  @Override
  public void destroy() {
    // The finally block runs super.destroy even if removing the listener throws.
    try {
      parameters.removeListener(parameterListener);
      parameterListener = null;
    } finally {
      super.destroy();
    }
  }

  public Double getScaleFactor() {
    return scaleFactor;
  }

  @Override
  public Double get() {
    return getScaleFactor();
  }
}
