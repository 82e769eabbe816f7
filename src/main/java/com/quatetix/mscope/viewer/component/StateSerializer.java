package com.quatetix.mscope.viewer.component;

/**
 * Saves the state of a component and restores it.
 */
public interface StateSerializer {

  SaveData saveApplicationState();

  MediaSaveData saveMediaState();

  void restoreApplicationState(SaveData data);

  void restoreMediaState(MediaSaveData data);
}
