package com.quatetix.mscope.viewer.component;

/**
 * The saved application state of a component.
 */
public interface SaveData {

  /**
   * Nothing saved.
   */
  SaveData EMPTY = new SavedBytes(0, new byte[0]);

  /**
   * @return the version of the byte format
   */
  int getVersion();

  byte[] getBytes();
}
