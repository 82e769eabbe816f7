/*
 * Tracks a held pixel location for a Swing panel and turns each later location into a dispatched
 * anchor move. enterMode starts holding, changeMode dispatches the step and then re-anchors, and
 * exitMode stops.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * Shows the move cursor while a location is held and dispatches the moves between locations.
 */
public class MediaCursorController {

    private final ActionDispatcher<AnchorPosition> actions;

    /**
     * The last location seen while holding; null means nothing is held.
     */
    private PixelLocation mode;

    public MediaCursorController(final ActionDispatcher<AnchorPosition> actions) {
        this.actions = actions;
    }

    public void enterMode(final PixelLocation eventLocation, final JComponent panel) {
        // NONE is ignored, so neither the cursor nor the held location changes.
        if (eventLocation == PixelLocation.NONE) {
            return;
        }

        if (panel != null) {
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            panel.requestFocus();
        }
        mode = eventLocation;
    }

    public void exitMode(final JComponent panel) {
        if (panel != null) {
            panel.setCursor(null);
            panel.requestFocus();
        }

        // Clearing this means the next changeMode only records its location and dispatches
        // nothing.
        mode = null;
    }

    public void changeMode(final PixelLocation eventLocation) {
        if (eventLocation == PixelLocation.NONE) {
            return;
        }

        // With nothing held, the first call only stores the location, so a later call has a
        // reference point.
        if (mode != null) {
            actions.dispatch(eventLocation.offsetTo(mode), "user");
        }
        // Re-anchoring makes each dispatch relative to the previous event rather than the first
        // one.
        mode = eventLocation;
    }

}
