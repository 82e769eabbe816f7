package com.quatetix.mscope.viewer.component;

/**
 * The state of a component for an image view, with data models of the media and the display.
 */
public interface DataComponent<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
    DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> extends NoOpState {

  /**
   * Shows the current state again.
   */
  void refresh();
}
