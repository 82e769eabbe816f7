package com.quatetix.mscope.viewer.component.colour;

import annotation.actions.ActionSet;
import framework.ActionSource;
import framework.NoParamAction;
import framework.NoParamActionImpl;
import framework.NoParamEntry;
import framework.ParamAction;
import framework.ParamActionImpl;
import framework.ParamEntry;

import com.quatetix.mscope.common.Disposable;

public enum ColourAction
{
  SET_BRIGHTNESS,
  SET_CONTRAST,
  SET_GAMMA,
  SET_RGB_RED,
  SET_RGB_GREEN,
  SET_RGB_BLUE,
  RESET_COLOUR,
  ;

  public static final ParamAction<Integer, ColourAction> brightnessAction = new ParamActionImpl<>(SET_BRIGHTNESS);
  public static final ParamAction<Float, ColourAction> contrastAction = new ParamActionImpl<>(SET_CONTRAST);
  public static final ParamAction<Float, ColourAction> gammaAction = new ParamActionImpl<>(SET_GAMMA);
  public static final ParamAction<Float, ColourAction> rgbRedAction = new ParamActionImpl<>(SET_RGB_RED);
  public static final ParamAction<Float, ColourAction> rgbGreenAction = new ParamActionImpl<>(SET_RGB_GREEN);
  public static final ParamAction<Float, ColourAction> rgbBlueAction = new ParamActionImpl<>(SET_RGB_BLUE);

  public static final NoParamAction<ColourAction> resetAction = new NoParamActionImpl<>(RESET_COLOUR);

  static final ActionSource<ColourAction> actionSet = new ActionSet<>(
    Disposable.NONE,
    new ParamEntry<>(brightnessAction),
    new ParamEntry<>(contrastAction),
    new ParamEntry<>(gammaAction),
    new ParamEntry<>(rgbRedAction),
    new ParamEntry<>(rgbGreenAction),
    new ParamEntry<>(rgbBlueAction),
    new NoParamEntry<>(resetAction)
  );
}
