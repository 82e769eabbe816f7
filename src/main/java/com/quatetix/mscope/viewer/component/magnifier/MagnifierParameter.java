/*
 * Holds the magnifier's two stored magnifications, one used when the slide's magnification type is
 * OPTICAL and one used otherwise, each a Double defaulting to -1.0.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.TypedParameter;

enum MagnifierParameter {
  OPTICAL_MAGNIFICATION,
  DIGITAL_MAGNIFICATION;

  /**
   * The default -1.0 means one level from the level the viewer shows, which is the combo's "+1"
   * entry.
   */
  public static final TypedParameter.Entry<Double, MagnifierParameter> OPTICAL_PARAMETER = new ParameterEntries.EntryImpl<Double, MagnifierParameter>(OPTICAL_MAGNIFICATION, -1.0);
  public static final TypedParameter.Entry<Double, MagnifierParameter> DIGITAL_PARAMETER = new ParameterEntries.EntryImpl<Double, MagnifierParameter>(DIGITAL_MAGNIFICATION, -1.0);

  public static final ParameterSet<MagnifierParameter> ALL_PARAMETERS = new ParameterSetImpl<MagnifierParameter>(OPTICAL_PARAMETER, DIGITAL_PARAMETER);
}
