/*
 * Defines the component contract on top of Overlay and Lifecycle, plus a shared NONE instance used
 * when there is no component. NONE reports a null id, a fixed key and display name, the
 * NO_COMPONENT resolver and empty save data, and it ignores every setter and lifecycle call.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Overlay;

public interface Component2 extends Overlay, Lifecycle {
  /**
   * The sentinel is null itself, so code comparing an id or a shutdown blocker against it needs a
   * null check or ==, not equals on the returned value.
   */
  String NULL_ID = null;

  Component2 NONE = new Component2() {

    @Override
    public String getId() {
      return NULL_ID;
    }

    @Override
    public String getKey() {
      return "nocomponent";
    }

    @Override
    public String getDisplayName() {
      return "No component";
    }

    @Override
    public ComponentResolver computeStatus(WindowContext context) {
      return ComponentResolver.NO_COMPONENT;
    }

    @Override
    public void setPreferences(final SaveData preferences) {
    }

    @Override
    public SaveData getPreferences() {
      return SaveData.EMPTY;
    }

    @Override
    public void setMediaMode(MediaSaveData mode) {
    }

    @Override
    public MediaSaveData getMediaMode() {
      return MediaSaveData.EMPTY;
    }

    @Override
    public void reset() {
    }

    @Override
    public String getShutdownBlocker() {
      return NULL_ID;
    }

    @Override
    public void dispose() {
    }
  };

  ComponentResolver computeStatus(WindowContext context);

  String getId();

  SaveData getPreferences();

  MediaSaveData getMediaMode();

  void setPreferences(final SaveData preferences);

  void setMediaMode(MediaSaveData mode);

  /**
   * @return why the application may not close now, or {@link #NULL_ID}
   */
  String getShutdownBlocker();
}
