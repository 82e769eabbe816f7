package com.quatetix.mscope.viewer.component;

import annotation.actions.StateModel;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;

/**
 * A component of the application: it keeps the resources it registers until it is disposed, and makes a part of
 * itself for each window ({@link #resolveState}).
 */
public class ComponentImpl extends ButtonRegistry implements Component2, StateProvider {

  private final ComponentContainer container;
  private SaveData preferences = SaveData.EMPTY;
  private MediaSaveData mediaMode = MediaSaveData.EMPTY;

  public ComponentImpl(ComponentContainer container) {
    this.container = container;
  }

  /**
   * Makes the component's part for a window; {@link ComponentResolver#NO_COMPONENT} for none.
   */
  protected ComponentResolver resolveState(WindowContext context) {
    return ComponentResolver.NO_COMPONENT;
  }

  @Override
  public final ComponentResolver computeStatus(WindowContext context) {
    ComponentResolver resolver = resolveState(context);
    return resolver != ComponentResolver.NO_COMPONENT ? new ResolverWrapper(this, resolver) : resolver;
  }

  @Override
  public String getId() {
    return container.getName();
  }

  @Override
  public String getKey() {
    return container.getName();
  }

  @Override
  public String getDisplayName() {
    return container.getName();
  }

  @Override
  public String getName() {
    return container.getName();
  }

  @Override
  public String getDescription() {
    return container.getName();
  }

  /**
   * Why the application may not close now, or null.
   */
  @Override
  public String getShutdownBlocker() {
    return Component2.NULL_ID;
  }

  @Override
  public SaveData getPreferences() {
    return preferences;
  }

  @Override
  public void setPreferences(SaveData preferences) {
    this.preferences = preferences;
  }

  @Override
  public MediaSaveData getMediaMode() {
    return mediaMode;
  }

  @Override
  public void setMediaMode(MediaSaveData mode) {
    this.mediaMode = mode;
  }

  @Override
  public void reset() {
  }

  /**
   * A component keeps no media display state unless it says so.
   */
  @Override
  public StateModel getState(ContextKey context) {
    throw new UnsupportedOperationException(getName() + " keeps no media display state");
  }
}
