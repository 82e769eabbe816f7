package com.quatetix.mscope.viewer.component.thumbnailmap;

import annotation.actions.ParameterSetImpl;
import core.DefaultParameters;
import annotation.actions.ParameterSet;
import core.Parameters;

public enum ThumbnailMapParameter
{
	VISIBLE,
	SCALING;

	public static final Parameters.Parameter<Boolean, ThumbnailMapParameter> visibleParameter = new DefaultParameters.DefaultParameter<ThumbnailMapParameter>(VISIBLE, true);
	public static final Parameters.Parameter<Double, ThumbnailMapParameter> scalingParameter = new DefaultParameters.DefaultParameter<ThumbnailMapParameter>(SCALING, 1.0);
	public static final ParameterSet<ThumbnailMapParameter> parameterSet = new ParameterSetImpl<ThumbnailMapParameter>(visibleParameter, scalingParameter);
}
