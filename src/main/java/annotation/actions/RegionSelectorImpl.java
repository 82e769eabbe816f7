/*
 * Hands each region request to the image display's selection, with this selector's mouse
 * listeners, and lets that selection dispatch the chosen region.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.viewer.common.selection.ImageSelection;
import com.quatetix.mscope.viewer.common.selection.SelectionMouseListener;

/**
 * Selects the region of interest on the selection of an image display.
 */
class RegionSelectorImpl implements RegionSelector {
    private final ImageSelection selection;
    private final SelectionMouseListener[] mouseListeners;

    RegionSelectorImpl(ImageSelection selection, SelectionMouseListener[] mouseListeners) {
        this.selection = selection;
        this.mouseListeners = mouseListeners;
    }

    @Override
    public void select(ActionDispatcher<MediaArea> dispatcher) {
        // When the selection does not start, the dispatcher still gets an answer: MediaArea.NONE
        // with the source "selection". Without this, a caller waiting on the dispatcher would
        // never hear back.
        if (!selection.startSelection(dispatcher, mouseListeners)) {
            dispatcher.dispatch(MediaArea.NONE, "selection");
        }
    }
}
