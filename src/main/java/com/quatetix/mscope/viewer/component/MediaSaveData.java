package com.quatetix.mscope.viewer.component;

/**
 * The saved state of a component for the media shown.
 */
public interface MediaSaveData {

  /**
   * Nothing saved.
   */
  MediaSaveData EMPTY = new SavedBytes(0, new byte[0]);

  /**
   * @return the version of the byte format
   */
  int getVersion();

  byte[] getBytes();
}
