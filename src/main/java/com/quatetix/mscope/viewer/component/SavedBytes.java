/*
 * Holds a version number and byte array exactly as given, serving as both saved application state
 * and saved media state.
 */
package com.quatetix.mscope.viewer.component;

/**
 * Saved component state: bytes in a versioned format.
 */
public class SavedBytes implements SaveData, MediaSaveData {
  private final int version;
  private final byte[] bytes;

  public SavedBytes(final int version, final byte[] bytes) {
    this.version = version;
    this.bytes = bytes;
  }

  @Override
  public int getVersion() {
    return version;
  }

  @Override
  public byte[] getBytes() {
    return bytes;
  }
}
