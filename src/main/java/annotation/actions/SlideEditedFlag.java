/*
 * Keeps a Boolean that is true when there are both a slide and image data and at least one of
 * these holds: the slide model is derived, the view is rotated, or a layer is non-opaque or not
 * exactly at opacity 1.0. Both sources feed updateHasTransparency, which recomputes from scratch
 * and notifies only when the value changes. get just returns the stored value. The constructor
 * computes the first value, so get is correct before any event arrives.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * A flag that is set when the displayed image differs from the plain stored slide: the slide itself is derived,
 * the view is rotated, or a layer is not opaque or not at full opacity.
 *
 */
public class SlideEditedFlag extends AbstractObservable<Boolean> {

    private final Observable2<ImageData> stateSource;
    private final Observable2<DisplayedSlideDescription> slideSource;

    /**
     * Holds the last computed result; volatile so get sees the latest value written by
     * updateHasTransparency.
     */
    private volatile Boolean hasTransparency = false;

    private ValueListener<ImageData> stateListener = new ValueListener<ImageData>() {
        @Override
        public void valueChanged(Observable2<ImageData> observable, ImageData newValue) {
            SlideEditedFlag.this.updateHasTransparency();
        }
    };
    private ValueListener<DisplayedSlideDescription> slideListener = new ValueListener<DisplayedSlideDescription>() {
        @Override
        public void valueChanged(Observable2<DisplayedSlideDescription> observable, DisplayedSlideDescription newValue) {
            SlideEditedFlag.this.updateHasTransparency();
        }
    };

    public SlideEditedFlag(Observable2<ImageData> stateSource, Observable2<DisplayedSlideDescription> slideSource) {
        this.stateSource = stateSource;
        this.slideSource = slideSource;
        stateSource.addListener(stateListener);
        slideSource.addListener(slideListener);
        updateHasTransparency();
    }

    @Override
    public void destroy() {
        try {
            stateSource.removeListener(stateListener);
            stateListener = null;
            slideSource.removeListener(slideListener);
            slideListener = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public Boolean get()
    {
        return hasTransparency;
    }

    private void updateHasTransparency() {
        DisplayedSlideDescription slideDesc = slideSource.get();
        ImageData state = stateSource.get();

        boolean newTransparency = false;

        // Without a slide or with empty image data the flag is false; otherwise the checks run in
        // order (derived, rotation, then layers) and stop at the first one that holds.
        if (slideDesc != DisplayedSlideDescription.NONE && state != ImageData.EMPTY) {
            // the slide itself is derived
            newTransparency = slideDesc.getSlideModel().isDerived();
            if (!newTransparency) {
                // the view is rotated
                newTransparency = state.getRotation() != Rotation.NONE;
                if (!newTransparency) {
                    // a layer is not opaque or not at full opacity
                    for (ImageLayer asset : state.getView().getLayers()) {
                        // Opacity is compared exactly with 1.0, so 0.999 counts as edited.
                        if (!asset.getFormat().isOpaque() || asset.getOpacity() != 1.0) {
                            newTransparency = true;
                            break;
                        }
                    }
                }
            }
        }

        // Notifies only on a flip, so repeated events with the same outcome stay silent.
        if (hasTransparency.booleanValue() != newTransparency) {
            hasTransparency = newTransparency;
            notifyChanged();
        }
    }

}
