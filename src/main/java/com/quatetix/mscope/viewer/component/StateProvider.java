package com.quatetix.mscope.viewer.component;

import annotation.actions.StateModel;

import com.quatetix.mscope.commonviewer.common.basic.ContextKey;

/**
 * A component of a window, as the parts it makes for each image view see it.
 */
public interface StateProvider<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
    DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> {

  String getName();

  String getDescription();

  /**
   * The state of the component's media display in the image view.
   */
  StateModel<MDSDP> getState(ContextKey context);
}
