/*
 * Names the six colour parameters and gives each a typed numeric spec: brightness is Integer and
 * the other five are Float. The parameters set groups all six. ColourComponent uses it as the
 * media codec, and ColourTool scans it to decide whether the tool is available.
 */
package com.quatetix.mscope.viewer.component.colour;

import framework.NumericParameter;
import framework.ParameterBase;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;

public enum ColourParameter
{
  BRIGHTNESS,
  CONTRAST,
  GAMMA,
  RGB_RED,
  RGB_GREEN,
  RGB_BLUE,
  ;

  /**
   * Each spec takes three numbers after the enum constant. For contrast, gamma and the channels,
   * the last two match the bounds of the matching sliders in ColourControlToolView.
   */
  public static final ParameterBase.Spec<Integer, ColourParameter> brightness = new NumericParameter.Spec<>(BRIGHTNESS, 0, 0, 255);
  public static final ParameterBase.Spec<Float, ColourParameter> contrast = new NumericParameter.Spec<>(CONTRAST, 1f, 0f, 2f);
  public static final ParameterBase.Spec<Float, ColourParameter> gamma = new NumericParameter.Spec<>(GAMMA, 1f, 0.1f, 3.1f);
  public static final ParameterBase.Spec<Float, ColourParameter> rgbRed = new NumericParameter.Spec<>(RGB_RED, 1f, 0f, 2f);
  public static final ParameterBase.Spec<Float, ColourParameter> rgbGreen = new NumericParameter.Spec<>(RGB_GREEN, 1f, 0f, 2f);
  public static final ParameterBase.Spec<Float, ColourParameter> rgbBlue = new NumericParameter.Spec<>(RGB_BLUE, 1f, 0f, 2f);

  /**
   * Brightness is listed first here, but the codecs read and write the fields by name, so this
   * order does not affect them.
   */
  public static final ParameterSet<ColourParameter> parameters =
    new ParameterSetImpl<>(
      brightness,
      contrast,
      gamma,
      rgbRed,
      rgbGreen,
      rgbBlue
    );
}
