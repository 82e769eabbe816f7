package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.KeyedParameter;
import annotation.actions.KeyedParameterImpl;
import annotation.actions.MediaSet;
import annotation.actions.ParameterGroup;
import annotation.actions.ParameterGroupImpl;

enum MediaStackParameter {
  CURRENT_SLIDE;

  static final KeyedParameter.Entry<MediaSet, MediaStackParameter> currentSlideKey =
      new KeyedParameterImpl.Entry<MediaSet, MediaStackParameter>(
          MediaStackParameter.CURRENT_SLIDE, MediaSet.NONE);

  static final ParameterGroup<MediaStackParameter> parameters =
      new ParameterGroupImpl<MediaStackParameter>(currentSlideKey);
}
