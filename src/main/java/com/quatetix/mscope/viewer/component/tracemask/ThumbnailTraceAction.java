/*
 * Defines the two thumbnail trace actions, their keys, and a factory that binds them to a trace
 * model and a state model. Toggle flips the visible state parameter through a parameter filter
 * that has no conditions. Reset clears the trace area parameter, and a condition on that same
 * parameter gates it.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionKeyImpl;
import annotation.actions.ActionSet;
import actions.ParameterCondition;
import annotation.actions.ParameterFilter;
import annotation.actions.ParameterReset;
import annotation.actions.StateModel;
import annotation.actions.TypedParameter;

import com.quatetix.mscope.common.Disposable;

enum ThumbnailTraceAction {
  TOGGLE_VISIBLE,
  RESET_HISTORY;

  /**
   * Each call builds a new set bound to the given models. Callers look entries up by the
   * toggleVisible and resetHistory keys, so those must be the keys used here.
   */
  static ActionSet<ThumbnailTraceAction> createActions(
      StateModel<ThumbnailTraceParameter> t, StateModel<ThumbnailTraceStateParameter> s) {
    return new ActionSet<ThumbnailTraceAction>(
        Disposable.NONE,
        new ActionEntry[] {
            new AbstractAction(toggleVisible,
                new ParameterFilter(ThumbnailTraceStateParameter.visibleParam, s),
                new ActionCondition[0]),
            new AbstractAction(resetHistory,
                new ParameterReset(t, ThumbnailTraceParameter.traceArea),
                new ActionCondition[] {
                    new ParameterCondition(t, ThumbnailTraceParameter.traceArea)})});
  }

  public static final ActionKey<ThumbnailTraceAction> toggleVisible =
      new ActionKeyImpl<ThumbnailTraceAction>(ThumbnailTraceAction.TOGGLE_VISIBLE);

  public static final ActionKey<ThumbnailTraceAction> resetHistory =
      new ActionKeyImpl<ThumbnailTraceAction>(ThumbnailTraceAction.RESET_HISTORY);

  /**
   * A static set holding plain entries for the same two keys, with no models attached.
   */
  static final ActionSet<ThumbnailTraceAction> actionGroup =
      new ActionSet<ThumbnailTraceAction>(Disposable.NONE, new ActionEntry[] {
          new ActionEntry(toggleVisible), new ActionEntry(resetHistory)});

}
