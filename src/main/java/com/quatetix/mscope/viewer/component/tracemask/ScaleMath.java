package com.quatetix.mscope.viewer.component.tracemask;

/**
 * The scale threshold of the trace mask.
 */
final class ScaleMath {
  private ScaleMath() {
  }

  /**
   * @param threshold the magnification from which the areas shown count as viewed
   * @param scale the scale of a level (its resolution against the full resolution)
   * @param baseFactor the magnification of the full resolution
   * @return whether the level's magnification reaches the threshold
   */
  static boolean isInRange(double threshold, double scale, double baseFactor) {
    return scale * baseFactor >= threshold;
  }
}
