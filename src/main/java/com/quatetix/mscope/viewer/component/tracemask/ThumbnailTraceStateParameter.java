/*
 * Declares the per-view state flags for the thumbnail trace: enabled, which defaults to true, and
 * visible, which defaults to visibleDefault. Package code uses the typed entries, while public
 * code sees them through the Parameter keys. stateSet holds both flags.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import annotation.actions.ParameterEntries;
import annotation.actions.Parameter;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.TypedParameter;

public enum ThumbnailTraceStateParameter {
  THUMBNAIL_TRACE_ENABLED,
  THUMBNAIL_TRACE_VISIBLE;

  static final TypedParameter.Entry<Boolean, ThumbnailTraceStateParameter> enabledParam =
      new ParameterEntries.EntryImpl<Boolean, ThumbnailTraceStateParameter>(ThumbnailTraceStateParameter.THUMBNAIL_TRACE_ENABLED, true);

  /** A Parameter that indicates if a thumbnail is applicable to this view. */
  public static final Parameter<Boolean, ThumbnailTraceStateParameter> enabledKey = enabledParam;

  public static final Boolean visibleDefault = false;

  static final TypedParameter.Entry<Boolean, ThumbnailTraceStateParameter> visibleParam =
      new ParameterEntries.EntryImpl<Boolean, ThumbnailTraceStateParameter>(ThumbnailTraceStateParameter.THUMBNAIL_TRACE_VISIBLE, visibleDefault);
  public static final Parameter<Boolean,
      ThumbnailTraceStateParameter> visibleKey = visibleParam;

  public static final ParameterSet<ThumbnailTraceStateParameter> stateSet =
      new ParameterSetImpl(new Parameter[] {enabledKey, visibleParam});

  /**
   * Holds only the enabled entry. The component passes exactly this array to its binding filter,
   * so the visible flag is not handed to that filter.
   */
  static final TypedParameter<Boolean, Boolean,
      ThumbnailTraceStateParameter>[] stateParams;

  static {
    // The array is created raw because Java cannot create an array of a generic type directly.
    TypedParameter<Boolean, Boolean, ThumbnailTraceStateParameter>[] list = new TypedParameter[1];
    list[0] = enabledParam;
    stateParams = list;
  }
}
