package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.ActionGroup;
import annotation.actions.ActionRef;
import annotation.actions.ActionSet;
import annotation.actions.EnumKey;
import annotation.actions.EnumKeyImpl;
import annotation.actions.ValueActionRef;
import annotation.actions.ValueKey;
import annotation.actions.ValueKeyImpl;

public enum MediaStackAction {
  GOTO_PREVIOUS_SLIDE,
  GOTO_NEXT_SLIDE,
  GOTO_SLIDE_BY_INDEX,
  GOTO_SLIDE_BY_NUMBER;

  public static final EnumKey<MediaStackAction> previousSlideAction =
      new EnumKeyImpl<MediaStackAction>(MediaStackAction.GOTO_PREVIOUS_SLIDE);
  public static final EnumKey<MediaStackAction> nextSlideAction =
      new EnumKeyImpl<MediaStackAction>(MediaStackAction.GOTO_NEXT_SLIDE);

  public static final ValueKey<Integer, MediaStackAction> slideByIndexAction =
      new ValueKeyImpl<Integer, MediaStackAction>(MediaStackAction.GOTO_SLIDE_BY_INDEX);
  public static final ValueKey<Integer, MediaStackAction> slideByNumberAction =
      new ValueKeyImpl<Integer, MediaStackAction>(MediaStackAction.GOTO_SLIDE_BY_NUMBER);

  public static final ActionGroup<MediaStackAction> allActions =
      new ActionSet<MediaStackAction>(new ActionRef<MediaStackAction>(previousSlideAction),
          new ActionRef<MediaStackAction>(nextSlideAction),
          new ValueActionRef<MediaStackAction>(slideByIndexAction),
          new ValueActionRef<MediaStackAction>(slideByNumberAction));
}
