/*
 * Chooses which zoom slider model the viewer gets. The snapping flag is checked first and wins on
 * every OS. Without snapping, macOS gets SlideZoomSlider and every other OS gets
 * SteppedZoomSlider.
 */
package annotation.actions;

import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomMargins;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomSliderModel;

/**
 * Factory class to produce a ZoomSlider implementation.
 */
public class ZoomSliderFactory {

    public static ZoomSliderModel create(Model<NavigationParameter> navigationParameters,
                                    Observable2<DisplayedSlideDescription> slideDescriptions,
                                    ZoomMargins margins,
                                    boolean snapping,
                                    OS os) {
        // Example: snapping=true with os=MAC returns SnappingZoomSlider; snapping=false with
        // os=MAC returns SlideZoomSlider.
        if (snapping) {
            return new SnappingZoomSlider(navigationParameters, slideDescriptions, margins);
        } else if (os == OS.MAC) {
            return new SlideZoomSlider(navigationParameters, slideDescriptions, margins);
        } else {
            return new SteppedZoomSlider(navigationParameters, slideDescriptions, margins);
        }
    }

}
