package com.quatetix.mscope.viewer.component.tracemask;

import actions.ObjectParameter;
import annotation.actions.Parameter;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import actions.PropertyParameter;
import actions.RangedParameter;
import annotation.actions.SlideLevel;
import annotation.actions.TypedParameter;

public enum ThumbnailTraceParameter {
  ALPHA_TRANSPARENCY,
  TRACE_AREA;

  public static final TypedParameter.Entry<Float, ThumbnailTraceParameter> alphaTransparency =
      new RangedParameter.Impl(ALPHA_TRANSPARENCY, 0.5f, 0.0f, 1.0f);

  public static final PropertyParameter.Impl<SlideLevel, TraceMask, ThumbnailTraceParameter> traceArea =
      new ObjectParameter.Impl(TRACE_AREA);

  public static final ParameterSet<ThumbnailTraceParameter> parameters = new ParameterSetImpl(
      new Parameter[] {alphaTransparency, traceArea});

}
