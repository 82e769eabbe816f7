package com.quatetix.mscope.viewer.component;

import annotation.actions.StateModel;

import com.quatetix.mscope.commonviewer.common.basic.ContextKey;

import annotation.actions.ImageViewContext;

/**
 * The part of a component for a window: it makes the component's state for each image view of the window.
 */
public interface ComponentContract<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
    DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> extends ComponentResolver {

  /**
   * Makes the component's state for the image view; {@link NoOpState#NO_COMPONENT} for none.
   */
  NoOpState select(ImageViewContext context);

  /**
   * Puts the part back into its first state.
   */
  void reset();

  /**
   * The state of the component's media display in the image view.
   */
  StateModel<MDSDP> getState(ContextKey context);
}
