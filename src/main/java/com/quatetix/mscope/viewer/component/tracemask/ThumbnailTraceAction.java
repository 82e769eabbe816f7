package com.quatetix.mscope.viewer.component.tracemask;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import actions.ActionGroup;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import actions.ActionRef;
import annotation.actions.ActionSet;
import actions.EnumKey;
import actions.ParameterCondition;
import annotation.actions.ParameterFilter;
import actions.ParameterListFilter;
import annotation.actions.StateModel;
import annotation.actions.TypedParameter;

import com.quatetix.mscope.common.Disposable;

enum ThumbnailTraceAction {
  TOGGLE_VISIBLE,
  RESET_HISTORY;

  static ActionSet<ThumbnailTraceAction> createActions(
      StateModel<ThumbnailTraceParameter> t, StateModel<ThumbnailTraceStateParameter> s) {
    return new ActionSet<ThumbnailTraceAction>(
        Disposable.NONE,
        new ActionEntry[] {
            new AbstractAction(toggleVisible,
                new ParameterFilter(ThumbnailTraceStateParameter.visibleParam, s),
                new ActionCondition[0]),
            new AbstractAction(resetHistory,
                new ParameterListFilter(t, new TypedParameter[] {ThumbnailTraceParameter.traceArea}),
                new ActionCondition[] {
                    new ParameterCondition(t, ThumbnailTraceParameter.traceArea)})});
  }

  public static final ActionRef<ThumbnailTraceAction> toggleVisible =
      new EnumKey(ThumbnailTraceAction.TOGGLE_VISIBLE);

  public static final ActionRef<ThumbnailTraceAction> resetHistory =
      new EnumKey(ThumbnailTraceAction.RESET_HISTORY);

  static final ActionGroup<ThumbnailTraceAction> actionGroup =
      new ActionSet<ThumbnailTraceAction>(Disposable.NONE, new ActionEntry[] {
          new ActionKey(toggleVisible), new ActionKey(resetHistory)});

}
