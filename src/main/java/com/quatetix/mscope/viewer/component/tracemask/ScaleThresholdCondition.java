/*
 * Holds when the scale of the current image's magnification level is in range of the threshold, as
 * judged by ScaleMath.isInRange together with the base level's magnification.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import annotation.actions.ImageData;
import annotation.actions.ObservableCollection;
import annotation.actions.PixelFormat;

class ScaleThresholdCondition implements TraceCondition {
  private final ObservableCollection<ImageData> source;
  private final double scaleThreshold;

  public ScaleThresholdCondition(ObservableCollection<ImageData> source, double scaleThreshold) {
    this.source = source;
    this.scaleThreshold = scaleThreshold;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isMet() {
    // A null source makes the condition false instead of failing.
    if (source != null) {
      ImageData i = source.get();
      PixelFormat p = i.getPixelFormat();
      double scale = p.getMagnificationLevel().getScale();
      return ScaleMath.isInRange(scaleThreshold, scale, p.getBaseLevel().getMagnification());
    }
    return false;
  }
}
