package annotation.actions;

import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomMargins;

import java.util.Collections;
import java.util.List;

/**
 * Implements stepped zoom functionality.
 * The first value of an adjustment only primes the slider; a large first jump is kept as a step to the next slide
 * level in that direction and applied when adjusting ends, unless further values follow.
 */
class SteppedZoomSlider extends ZoomSliderModel {

    private int pendingValue = Integer.MIN_VALUE;
    private boolean primed = false;

    SteppedZoomSlider(Model<NavigationParameter> navigationParameters, Observable2<DisplayedSlideDescription> slideDescriptions, ZoomMargins margins) {
        super(navigationParameters, slideDescriptions, margins);
    }

    @Override
    public void setValue(int requested) {
        if (primed) {
            pendingValue = Integer.MIN_VALUE;
            setUserValue(toSlideValue(requested));
        } else {
            if (Math.abs(requested - getValue()) > 2) {
                pendingValue = findCrossedSlideValue(requested, getValue());
            }
            primed = true;
        }
    }

    @Override
    public void setValueIsAdjusting(boolean adjusting) {
        if (getValueIsAdjusting() && !adjusting) {
            primed = false;
            if (pendingValue != Integer.MIN_VALUE) {
                setUserValue(pendingValue);
                pendingValue = Integer.MIN_VALUE;
            }
        }
        super.setValueIsAdjusting(adjusting);
    }

    private int findCrossedSlideValue(int requestedValue, int currentValue) {
        List<? extends SlideLevel> levels = CollectionUtils.toList(currentSlide().getLevels());

        int dir = -1;       // Moving up: stop at the first level above the current value.
        if (requestedValue < currentValue) {
            dir = 1;        // Moving down: walk the levels backwards to the first one below.
            Collections.reverse(levels);
        }
        int value = currentValue;
        for (SlideLevel level : levels) {
            value = toZoomValue(level);
            if (dir * (currentValue - value) > 0) {     // The level lies past the current value in the chosen direction.
                break;
            }
        }
        return value;
    }

}
