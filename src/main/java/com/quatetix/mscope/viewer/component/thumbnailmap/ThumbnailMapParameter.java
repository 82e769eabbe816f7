/*
 * Names the two settings of the thumbnail map, visibility with default true and scaling with
 * default 1.0, as typed entries that tie an enum constant to a value type and default, and bundles
 * both into one parameter set.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import annotation.actions.ParameterSetImpl;
import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSet;
import annotation.actions.TypedParameter;

public enum ThumbnailMapParameter
{
	VISIBLE,
	SCALING;

	public static final TypedParameter.Entry<Boolean, ThumbnailMapParameter> visibleParameter = new ParameterEntries.EntryImpl<Boolean, ThumbnailMapParameter>(VISIBLE, true);
	public static final TypedParameter.Entry<Double, ThumbnailMapParameter> scalingParameter = new ParameterEntries.EntryImpl<Double, ThumbnailMapParameter>(SCALING, 1.0);
	public static final ParameterSet<ThumbnailMapParameter> parameterSet = new ParameterSetImpl<ThumbnailMapParameter>(visibleParameter, scalingParameter);
}
