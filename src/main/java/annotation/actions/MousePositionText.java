/*
 * Builds the status-bar text for the pointer position from two sources. The display callback gives
 * the pointer's relative location, and the image data gives the full-region size used to turn that
 * location into pixels. A change in either source only notifies listeners, and the text is
 * computed fresh on each get. When the display callback is NONE the text reads "x: -, y: -".
 * destroy detaches and clears both listeners before the base class tears down.
 */
package annotation.actions;

import com.quatetix.mscope.common.IntegerUtils;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;

import java.text.NumberFormat;

/**
 * A display of the pixel coordinates and relative position of the location under the mouse pointer.
 *
 */
class MousePositionText extends AbstractObservable<String> {
    private final Observable2<ImageDisplayCallback> positionSource;
    private final Observable2<ImageData> stateSource;

    private ValueListener<ImageData> stateListener = new ValueListener<ImageData>() {
        @Override
        public void valueChanged(Observable2<ImageData> observable,
                                 ImageData newValue) {
            MousePositionText.this.notifyChanged();
        }
    };
    private ValueListener<ImageDisplayCallback> positionListener = new ValueListener<ImageDisplayCallback>() {
        @Override
        public void valueChanged(Observable2<ImageDisplayCallback> observable,
                                     ImageDisplayCallback newValue) {
            MousePositionText.this.notifyChanged();
        }
    };

    MousePositionText(Observable2<ImageDisplayCallback> positionSource,
                      Observable2<ImageData> stateSource) {
        this.positionSource = positionSource;
        this.stateSource = stateSource;
        positionSource.addListener(positionListener);
        stateSource.addListener(stateListener);
    }

    @Override
    public void destroy() {
        try {
            positionSource.removeListener(positionListener);
            positionListener = null;

            stateSource.removeListener(stateListener);
            stateListener = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public String get()
    {
        final StringBuilder sb = new StringBuilder();
        ImageDisplayCallback position = positionSource.get();
        // NONE is a sentinel compared by reference and means no pointer position is known.
        if(position != ImageDisplayCallback.NONE) {
            AnchorPosition refRegion = stateSource.get().getView().getFullRegion().getSize();
            RelativeLocation rel = position.getRelativeLocation();
            // Converts the relative location into pixel coordinates of the full region, not of the
            // visible view.
            PixelLocation screenImagePixelLocation = new PixelLocation(rel, refRegion);

            // The pixel value is formatted with the default locale's number format, while the
            // percentage is clamped to 0..100 and printed with %f, which gives six decimals. This
            // yields text like "x: 1,000 (25.000000%)"; only the percentage is clamped, not the
            // pixel value.
            String xString = String.format(
                "%s%s (%f%%)",
                "x: ",
                NumberFormat.getNumberInstance().format(screenImagePixelLocation.getX()),
                IntegerUtils.clamp(rel.getX() * 100.0, 0.0, 100.0)
            );
            String yString = String.format(
                "%s%s (%f%%)",
                "y: ",
                NumberFormat.getNumberInstance().format(screenImagePixelLocation.getY()),
                IntegerUtils.clamp(rel.getY() * 100.0, 0.0, 100.0)
            );
            sb.append(xString);
            sb.append(", ");
            sb.append(yString);
        } else {
            String xString = "x: -";
            String yString = "y: -";
            sb.append(xString);
            sb.append(", ");
            sb.append(yString);
        }

        return sb.toString();
    }
}
