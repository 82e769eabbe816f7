/*
 * Declares the per-slide trace parameters: a float alpha transparency that defaults to 0.5, and a
 * trace area that pairs each slide level with a trace mask. Both go into the parameter set used to
 * build trace models and slots.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import annotation.actions.PairParameter;
import annotation.actions.Parameter;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.ParameterEntries;
import annotation.actions.SlideLevel;
import annotation.actions.TypedParameter;

public enum ThumbnailTraceParameter {
  ALPHA_TRANSPARENCY,
  TRACE_AREA;

  public static final TypedParameter.Entry<Float, ThumbnailTraceParameter> alphaTransparency =
      new ParameterEntries.EntryImpl<Float, ThumbnailTraceParameter>(ALPHA_TRANSPARENCY, 0.5f);

  public static final PairParameter.Entry<SlideLevel, TraceMask, ThumbnailTraceParameter> traceArea =
      new PairParameter.Entry<SlideLevel, TraceMask, ThumbnailTraceParameter>(TRACE_AREA);

  public static final ParameterSet<ThumbnailTraceParameter> parameters = new ParameterSetImpl(
      new Parameter[] {alphaTransparency, traceArea});

}
