/*
 * A zoom slider model that moves each requested value to the nearest slide level and applies it as
 * a user change, so the value never rests between levels.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomMargins;

/**
 * Moves the slider straight to the slide level of every requested value.
 */
class SlideZoomSlider extends ZoomSliderModel {

    SlideZoomSlider(Model<NavigationParameter> navigationParameters, Observable2<DisplayedSlideDescription> slideDescriptions, ZoomMargins margins) {
        super(navigationParameters, slideDescriptions, margins);
    }

    @Override
    public void setValue(int requested) {
        // setUserValue then clamps the snapped value into the range and notifies only if the value
        // actually changed.
        setUserValue(toSlideValue(requested));
    }

}
