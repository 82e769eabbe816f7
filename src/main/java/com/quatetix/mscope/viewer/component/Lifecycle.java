package com.quatetix.mscope.viewer.component;

/**
 * A part of a component known by its key; it can be put back into its first state.
 */
public interface Lifecycle {

  String getKey();

  String getDisplayName();

  /**
   * Puts the part back into its first state.
   */
  void reset();
}
