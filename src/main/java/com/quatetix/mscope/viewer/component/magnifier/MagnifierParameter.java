package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.DefaultParameterGroup;
import annotation.actions.DefaultValueParameter;
import annotation.actions.ParameterGroup;
import annotation.actions.ValueParameter;

enum MagnifierParameter {
  OPTICAL_MAGNIFICATION,
  DIGITAL_MAGNIFICATION;

  public static final ValueParameter.Entry<Double, MagnifierParameter> OPTICAL_PARAMETER = new DefaultValueParameter.Entry<Double, MagnifierParameter>(OPTICAL_MAGNIFICATION, -1.0);
  public static final ValueParameter.Entry<Double, MagnifierParameter> DIGITAL_PARAMETER = new DefaultValueParameter.Entry<Double, MagnifierParameter>(DIGITAL_MAGNIFICATION, -1.0);

  public static final ParameterGroup<MagnifierParameter> ALL_PARAMETERS = new DefaultParameterGroup<MagnifierParameter>(OPTICAL_PARAMETER, DIGITAL_PARAMETER);
}
