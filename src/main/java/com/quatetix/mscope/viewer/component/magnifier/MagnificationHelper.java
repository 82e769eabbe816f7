package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.ImageStatus;
import annotation.actions.Model;
import annotation.actions.ResolvedLevel;
import annotation.actions.SlideLevel;
import annotation.actions.SlideResolver;

import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.SlideUtils;

class MagnificationHelper {
  public static SlideLevel selectSlide(Model<MagnifierParameter> parameters, SlideLevel level, ImageStatus status) {
    double magnification;
    if (status.getMagnificationType() == MagnificationType.OPTICAL) {
      magnification = parameters.get(MagnifierParameter.OPTICAL_PARAMETER);
    } else {
      magnification = parameters.get(MagnifierParameter.DIGITAL_PARAMETER);
    }
    if (magnification > 0.0) {
      return SlideResolver.resolve(magnification, SlideUtils.RoundingMode.ROUND_TOWARDS_CLOSEST, status);
    } else if (magnification < 0.0) {
      // A negative value steps that many levels on from the given level
      int steps = (int) Math.abs(Math.round(magnification));
      SlideLevel candidate = level;
      for (int i = 0; i < steps && !candidate.isEnd(); i++) {
        candidate = candidate.next();
      }
      return candidate;
    }
    return status.getDefaultLevel();
  }

  public static double selectedMagnification(Model<MagnifierParameter> parameters, ImageStatus status) {
    double magnification;
    if (status.getMagnificationType() == MagnificationType.OPTICAL) {
      magnification = parameters.get(MagnifierParameter.OPTICAL_PARAMETER);
    } else {
      magnification = parameters.get(MagnifierParameter.DIGITAL_PARAMETER);
    }
    if (magnification > 0) {
      ResolvedLevel resolved = SlideResolver.resolve(magnification, SlideUtils.RoundingMode.ROUND_TOWARDS_CLOSEST, status);
      return resolved != null ? resolved.getValue() : 0.0;
    } else {
      return magnification;
    }
  }
}
