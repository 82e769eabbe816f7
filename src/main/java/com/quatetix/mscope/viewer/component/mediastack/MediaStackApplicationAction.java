package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.ActionGroup;
import annotation.actions.ActionRef;
import annotation.actions.ActionSet;
import annotation.actions.EnumKey;
import annotation.actions.EnumKeyImpl;

public enum MediaStackApplicationAction {
  TOGGLE_STACK_TOOL,
  HIDE_STACK_TOOL;

  public static final EnumKey<MediaStackApplicationAction> toggleStackToolAction =
      new EnumKeyImpl<MediaStackApplicationAction>(MediaStackApplicationAction.TOGGLE_STACK_TOOL);
  public static final EnumKey<MediaStackApplicationAction> hideStackToolAction =
      new EnumKeyImpl<MediaStackApplicationAction>(MediaStackApplicationAction.HIDE_STACK_TOOL);

  public static final ActionGroup<MediaStackApplicationAction> allActions =
      new ActionSet<MediaStackApplicationAction>(
          new ActionRef<MediaStackApplicationAction>(toggleStackToolAction),
          new ActionRef<MediaStackApplicationAction>(hideStackToolAction));
}
