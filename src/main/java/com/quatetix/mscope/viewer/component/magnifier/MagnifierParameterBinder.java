/*
 * Maps a dispatched magnification onto the page's parameter state, writing only the parameter that
 * matches the current slide's magnification type.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.ObservableCollection;
import annotation.actions.AbstractValueMapper;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.StateModel;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.slides.MagnificationType;

class MagnifierParameterBinder extends AbstractValueMapper<Double, MagnifierParameter> {
  private final ObservableCollection<DisplayedSlideDescription> slideSource;

  public MagnifierParameterBinder(StateModel<MagnifierParameter> parameters, ObservableCollection<DisplayedSlideDescription> slideSource) {
    super(parameters);
    this.slideSource = slideSource;
  }

  @Override
  protected StateUpdate<MagnifierParameter> map(final Double value) {
    return new StateUpdate<MagnifierParameter>() {
      @Override
      public void apply(StateTransaction<MagnifierParameter> target) {
        // The type is read when the update is applied, not when map is called, so it follows the
        // slide current at that moment. The other parameter keeps its value, so optical and
        // digital choices stay separate.
        if (slideSource.get().getStatus().getMagnificationType() == MagnificationType.OPTICAL) {
          target.set(MagnifierParameter.OPTICAL_PARAMETER, value);
        } else {
          target.set(MagnifierParameter.DIGITAL_PARAMETER, value);
        }
      }
    };
  }
}
