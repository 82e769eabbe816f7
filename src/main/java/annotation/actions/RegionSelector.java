package annotation.actions;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

/**
 * Lets the user select the region of interest of an export.
 */
public interface RegionSelector {
    /**
     * Starts the selection of a region; the region selected, or {@link MediaArea#NONE} when none can be, goes to
     * the dispatcher.
     */
    void select(ActionDispatcher<MediaArea> dispatcher);
}
