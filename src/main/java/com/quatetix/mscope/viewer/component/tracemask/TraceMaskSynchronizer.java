/*
 * Records a trace mask for each slide level as the displayed image data changes. On each change it
 * checks that the enabled state flag is true and that both the scale threshold and slide content
 * conditions hold. It then merges the new mask with any mask already stored for that level and
 * writes the result back into the trace model. destroy detaches the listener.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import annotation.actions.ImageData;
import annotation.actions.ImagePosition;
import annotation.actions.Model;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.SlideLevel;
import annotation.actions.StateUpdate;
import annotation.actions.StateModel;
import annotation.actions.StateTransaction;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;

import java.util.Arrays;
import java.util.List;

class TraceMaskSynchronizer implements Disposable {
  private final Observable2<ImageData> slideProvider;
  private final StateModel<ThumbnailTraceParameter> traceParam;
  private final Model<ThumbnailTraceStateParameter> stateParam;
  private final CompositeCondition conditions;

  TraceMaskSynchronizer(StateModel<ThumbnailTraceParameter> traceParam,
      Model<ThumbnailTraceStateParameter> stateParam,
      Observable2<ImageData> slideProvider, ObservableCollection<ImagePosition> position, double scaleThreshold) {
    this.slideProvider = slideProvider;
    this.traceParam = traceParam;
    this.stateParam = stateParam;
    conditions =
        new CompositeCondition(
            new ScaleThresholdCondition(slideProvider, scaleThreshold),
            new SlideContentCondition(slideProvider, position));
    slideProvider.addListener(slideListener);
  }

  /** {@inheritDoc} */
  @Override
  public void destroy() {
    slideProvider.removeListener(slideListener);
    slideListener = null;
  }

  private ValueListener<ImageData> slideListener =
      new ValueListener<ImageData>() {
        @Override
        public void valueChanged(Observable2<ImageData> i, ImageData current) {
          // Enabled is checked first, so the conditions are never evaluated while tracing is off.
          if (stateParam.get(ThumbnailTraceStateParameter.enabledKey) && conditions.isMet()) {
            updateTrace();
          }
        }
      };

  private void updateTrace() {
    final ImageData slide = slideProvider.get();
    float alpha = traceParam.get(ThumbnailTraceParameter.alphaTransparency);
    final SlideLevel level = slide.getPixelFormat().getMagnificationLevel();
    final TraceMask mask = new TraceMask(slide, alpha);
    // The stored area for this level is added to the mask built from the current slide, so areas
    // build up per level. For example, a stored A plus a new B becomes A and B. A level with no
    // entry keeps just the new mask.
    if (traceParam.getEntry(ThumbnailTraceParameter.traceArea, level) != null) {
      mask.addArea(traceParam.getEntry(ThumbnailTraceParameter.traceArea, level).getArea());
    }
    // The put replaces this level's earlier entry with the merged mask in a single update.
    traceParam.update(new StateUpdate<ThumbnailTraceParameter>() {
      @Override
      public void apply(
          StateTransaction<ThumbnailTraceParameter> w) {
        w.put(ThumbnailTraceParameter.traceArea,
            level, mask);
      }
    });
  }

  /**
   * Holds when every child condition holds and stops at the first one that fails. With no children
   * it is true.
   */
  static class CompositeCondition implements TraceCondition {
    private final List<TraceCondition> conditionList;

    public CompositeCondition(TraceCondition... conditions) {
      conditionList = Arrays.asList(conditions);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isMet() {
      for (TraceCondition c : conditionList) {
        if (!c.isMet()) {
          return false;
        }
      }
      return true;
    }
  }
}
