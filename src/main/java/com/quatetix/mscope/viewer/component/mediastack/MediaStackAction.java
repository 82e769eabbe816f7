package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.ActionEntry;
import annotation.actions.ActionKeyImpl;
import annotation.actions.ActionSet;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

import core.ParamKey;
import core.ParamKeyImpl;

public enum MediaStackAction {
  GOTO_PREVIOUS_SLIDE,
  GOTO_NEXT_SLIDE,
  GOTO_SLIDE_BY_INDEX,
  GOTO_SLIDE_BY_NUMBER;

  public static final ActionKey<MediaStackAction> previousSlideAction =
      new ActionKeyImpl<MediaStackAction>(MediaStackAction.GOTO_PREVIOUS_SLIDE);
  public static final ActionKey<MediaStackAction> nextSlideAction =
      new ActionKeyImpl<MediaStackAction>(MediaStackAction.GOTO_NEXT_SLIDE);

  public static final ParamKey<Integer, MediaStackAction> slideByIndexAction =
      new ParamKeyImpl<Integer, MediaStackAction>(MediaStackAction.GOTO_SLIDE_BY_INDEX);
  public static final ParamKey<Integer, MediaStackAction> slideByNumberAction =
      new ParamKeyImpl<Integer, MediaStackAction>(MediaStackAction.GOTO_SLIDE_BY_NUMBER);

  public static final ActionSet<MediaStackAction> allActions =
      new ActionSet<MediaStackAction>(new ActionEntry<MediaStackAction>(previousSlideAction),
          new ActionEntry<MediaStackAction>(nextSlideAction),
          new ActionEntry<MediaStackAction>(slideByIndexAction),
          new ActionEntry<MediaStackAction>(slideByNumberAction));
}
