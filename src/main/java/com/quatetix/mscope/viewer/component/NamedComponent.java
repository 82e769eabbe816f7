package com.quatetix.mscope.viewer.component;

/**
 * A component part shown under a name.
 */
public interface NamedComponent {

  String getId();

  String getDisplayName();

  /**
   * Shows the current state again.
   */
  void refresh();
}
