package com.quatetix.mscope.viewer.component;

import annotation.actions.Model;
import annotation.actions.StateModel;

/**
 * Writes the state of a component to bytes and reads it back, for saving and restoring the viewer state.
 *
 * @param <P> enum of the state's parameters
 */
public interface ComponentCodec<P> {

  /**
   * @return the version of the byte format written
   */
  int getVersion();

  byte[] encode(Model<P> state);

  /**
   * Puts the state read from the bytes into the model.
   */
  void decode(byte[] bytes, StateModel<P> target);
}
