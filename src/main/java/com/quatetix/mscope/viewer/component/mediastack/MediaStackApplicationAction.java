/*
 * Declares the two stack-tool application actions, toggling and hiding the tool, with their
 * parameterless keys and an ActionSet listing both.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.ActionEntry;
import annotation.actions.ActionSet;
import annotation.actions.ActionKeyImpl;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

public enum MediaStackApplicationAction {
  TOGGLE_STACK_TOOL,
  HIDE_STACK_TOOL;

  public static final ActionKey<MediaStackApplicationAction> toggleStackToolAction =
      new ActionKeyImpl<MediaStackApplicationAction>(MediaStackApplicationAction.TOGGLE_STACK_TOOL);
  public static final ActionKey<MediaStackApplicationAction> hideStackToolAction =
      new ActionKeyImpl<MediaStackApplicationAction>(MediaStackApplicationAction.HIDE_STACK_TOOL);

  /**
   * These entries carry only keys; MediaStackToolActions builds the working actions with their
   * handlers.
   */
  public static final ActionSet<MediaStackApplicationAction> allActions =
      new ActionSet<MediaStackApplicationAction>(
          new ActionEntry<MediaStackApplicationAction>(toggleStackToolAction),
          new ActionEntry<MediaStackApplicationAction>(hideStackToolAction));
}
