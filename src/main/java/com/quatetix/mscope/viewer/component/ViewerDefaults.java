package com.quatetix.mscope.viewer.component;

import java.text.NumberFormat;

/**
 * The default number formats of the image views: positions, and zoom factors.
 */
public final class ViewerDefaults {

  public static final NumberFormat PRIMARY_DEFAULT = NumberFormat.getIntegerInstance();

  public static final NumberFormat SECONDARY_DEFAULT = NumberFormat.getNumberInstance();

  /** The smallest scaling of the thumbnail map. */
  public static final double DEFAULT_MIN_SCALE = 0.5;

  /** The largest scaling of the thumbnail map. */
  public static final double DEFAULT_MAX_SCALE = 4.0;

  private ViewerDefaults() {
  }
}
