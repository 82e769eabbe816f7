/*
 * Names the colour actions and gives each one a typed key. The brightness key carries an Integer;
 * the contrast, gamma and three channel keys carry a Float; the reset key carries no value. The
 * static actionSet lists all seven keys, and ColourComponent passes it to its ActionSetProperty.
 */
package com.quatetix.mscope.viewer.component.colour;

import annotation.actions.ActionSet;
import annotation.actions.ActionEntry;
import annotation.actions.ActionKeyImpl;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import core.ParamKey;
import core.ParamKeyImpl;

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

  /**
   * The value type of each key must match the parameter it drives in ColourActionSet, which is why
   * brightness is Integer, like ColourParameter.brightness.
   */
  public static final ParamKey<Integer, ColourAction> brightnessAction = new ParamKeyImpl<>(SET_BRIGHTNESS);
  public static final ParamKey<Float, ColourAction> contrastAction = new ParamKeyImpl<>(SET_CONTRAST);
  public static final ParamKey<Float, ColourAction> gammaAction = new ParamKeyImpl<>(SET_GAMMA);
  public static final ParamKey<Float, ColourAction> rgbRedAction = new ParamKeyImpl<>(SET_RGB_RED);
  public static final ParamKey<Float, ColourAction> rgbGreenAction = new ParamKeyImpl<>(SET_RGB_GREEN);
  public static final ParamKey<Float, ColourAction> rgbBlueAction = new ParamKeyImpl<>(SET_RGB_BLUE);

  public static final ActionKey<ColourAction> resetAction = new ActionKeyImpl<>(RESET_COLOUR);

  /**
   * Holds plain entries for the seven keys, not bound to any model; ColourActionSet builds the
   * bound versions of the same keys.
   */
  static final ActionSet<ColourAction> actionSet = new ActionSet<>(
    Disposable.NONE,
    new ActionEntry<>(brightnessAction),
    new ActionEntry<>(contrastAction),
    new ActionEntry<>(gammaAction),
    new ActionEntry<>(rgbRedAction),
    new ActionEntry<>(rgbGreenAction),
    new ActionEntry<>(rgbBlueAction),
    new ActionEntry<>(resetAction)
  );
}
