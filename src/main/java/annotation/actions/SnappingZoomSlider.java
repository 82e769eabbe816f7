package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomMargins;

/**
 * Implements snap-to-zoom functionality.
 * Changes of more than 2 slider steps snap to a slide level within 2 steps; smaller changes are taken as they are,
 * so slight adjustments remain possible.
 */
class SnappingZoomSlider extends ZoomSliderModel {

    SnappingZoomSlider(Model<NavigationParameter> navigationParameters, Observable2<DisplayedSlideDescription> slideDescriptions, ZoomMargins margins) {
        super(navigationParameters, slideDescriptions, margins);
    }

    @Override
    public void setValue(int requested) {
        setUserValue(Math.abs(requested - getValue()) > 2 ? findSnapValue(requested, 2) : requested);
    }

    private int findSnapValue(int requestedValue, int deviation) {
        for (SlideLevel level : currentSlide().getLevels()) {
            int slideValue = toZoomValue(level);
            if (Math.abs(slideValue - requestedValue) <= deviation) {
                return slideValue;
            }
        }
        return requestedValue;
    }

}
