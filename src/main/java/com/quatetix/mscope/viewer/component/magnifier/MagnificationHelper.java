/*
 * Turns a stored magnifier parameter into a slide level or a combo value, reading the optical or
 * the digital parameter according to the slide's magnification type. Positive values are absolute
 * magnifications resolved to the nearest level; zero and negative values are relative.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.ImageStatus;
import annotation.actions.Model;
import annotation.actions.SlideLevel;
import annotation.actions.SlideLevelLookup;

import com.quatetix.mscope.common.util.CollectionUtils;

import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.SlideUtils;

import java.util.List;

class MagnificationHelper {
  public static SlideLevel selectSlide(Model<MagnifierParameter> parameters, SlideLevel level, ImageStatus status) {
    double magnification;
    if (status.getMagnificationType() == MagnificationType.OPTICAL) {
      magnification = parameters.get(MagnifierParameter.OPTICAL_PARAMETER);
    } else {
      magnification = parameters.get(MagnifierParameter.DIGITAL_PARAMETER);
    }
    if (magnification > 0.0) {
      return SlideLevelLookup.findLevel(SlideLevelLookup.toSlideValue(magnification), SlideUtils.RoundingMode.NEAREST, status);
    } else if (magnification < 0.0) {
      // A negative value steps that many levels on from the given level
      int steps = (int) Math.abs(Math.round(magnification));
      SlideLevel candidate = level;
      List<SlideLevel> levels = CollectionUtils.<SlideLevel>toList(status.getLevels());
      // Each step moves one index down the level list. The walk stops at index 0, and stops at
      // once if the given level is not in the list, since indexOf then returns -1. For example,
      // with the level at index 4 and -2.0 stored, the result is the level at index 2.
      for (int i = 0; i < steps && levels.indexOf(candidate) > 0; i++) {
        candidate = levels.get(levels.indexOf(candidate) - 1);
      }
      return candidate;
    }
    // Zero selects the highest level, whatever the viewer shows.
    return status.getHighestLevel();
  }

  public static double selectedMagnification(Model<MagnifierParameter> parameters, ImageStatus status) {
    double magnification;
    if (status.getMagnificationType() == MagnificationType.OPTICAL) {
      magnification = parameters.get(MagnifierParameter.OPTICAL_PARAMETER);
    } else {
      magnification = parameters.get(MagnifierParameter.DIGITAL_PARAMETER);
    }
    if (magnification > 0) {
      SlideLevel resolved = SlideLevelLookup.findLevel(SlideLevelLookup.toSlideValue(magnification), SlideUtils.RoundingMode.NEAREST, status);
      // A positive value with no matching level maps to 0.0, the value of the highest-level combo
      // entry.
      return resolved != null ? resolved.getMagnification() : 0.0;
    } else {
      return magnification;
    }
  }
}
