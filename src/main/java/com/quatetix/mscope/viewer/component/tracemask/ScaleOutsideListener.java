/*
 * Reports whether the enabled state parameter falls outside the configured scale for the slide
 * currently shown. It subscribes to the slide description observable when it is built. On each
 * slide change it calls notifyChanged, so its owner asks isOutsideScale again. destroy removes
 * that subscription.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import actions.AbstractListener;
import annotation.actions.ImageStatus;
import annotation.actions.Observable2;
import annotation.actions.Parameter;
import annotation.actions.ValueListener;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

class ScaleOutsideListener
    extends AbstractListener<ThumbnailTraceStateParameter> {
  private final Observable2<DisplayedSlideDescription> slideProvider;
  private final double scaleThreshold;

  public ScaleOutsideListener(Observable2<DisplayedSlideDescription> slideProvider,
      double scaleThreshold) {
    this.slideProvider = slideProvider;
    this.scaleThreshold = scaleThreshold;
    slideProvider.addListener(slideListener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void destroy() {
    slideProvider.removeListener(slideListener);
    slideListener = null;
    super.destroy();
  }

  /**
   * The parameter is compared by identity, and only enabledKey is judged; any other parameter
   * returns false. For enabledKey, the threshold and the highest level's scale and magnification
   * go to ScaleMath.isInRange, and the result is negated.
   */
  public boolean isOutsideScale(Parameter<Boolean, ThumbnailTraceStateParameter> parameter) {
    if (parameter == ThumbnailTraceStateParameter.enabledKey) {
      ImageStatus currentSlide = slideProvider.get().getStatus();
      return !ScaleMath.isInRange(scaleThreshold, currentSlide.getHighestLevel().getScale(),
          currentSlide.getHighestLevel().getMagnification());
    }
    return false;
  }

  private ValueListener<DisplayedSlideDescription> slideListener =
      new ValueListener<DisplayedSlideDescription>() {
        @Override
        public void valueChanged(Observable2<DisplayedSlideDescription> i,
            DisplayedSlideDescription next) {
          ScaleOutsideListener.this.notifyChanged();
        }
      };
}
