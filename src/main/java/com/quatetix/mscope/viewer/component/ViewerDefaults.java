package com.quatetix.mscope.viewer.component;

import java.text.NumberFormat;

/**
 * The default number formats of the image views: positions, and zoom factors.
 */
public final class ViewerDefaults {

  public static final NumberFormat PRIMARY_DEFAULT = NumberFormat.getIntegerInstance();

  public static final NumberFormat SECONDARY_DEFAULT = NumberFormat.getNumberInstance();

  private ViewerDefaults() {
  }
}
