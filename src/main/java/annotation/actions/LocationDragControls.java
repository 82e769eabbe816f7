/*
 * Keeps a dispatcher for relative locations and hooks a DragListener into an image source, so
 * locations picked by dragging or clicking on the image are sent through that dispatcher.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

/**
 * Controls used by the user for fast navigation along the ImageSource
 */
public class LocationDragControls implements Disposable {
    /**
     * Package-visible so DragListener can dispatch through it.
     */
    final ActionDispatcher<RelativeLocation> locations;

    public LocationDragControls(final ActionDispatcher<RelativeLocation> locations) {
        this.locations = locations;
    }

    /**
     * Nothing to release here; the overlay returned by createMouseBinding is not tracked by this
     * object.
     */
    @Override
    public void destroy() {
    }

    public Overlay createMouseBinding(final ImageSource2 imageSource) {
        return imageSource.addMouseListener(new DragListener(this));

    }
}
