package annotation.actions;

import com.quatetix.mscope.common.Overlay;

/**
 * A selector of options (the panels of a sidebar or toolbar) that options are added to.
 */
public interface SubImageOptionRegistry extends SubImageSelector {

    /** Adds an option; disposing the overlay takes it away. */
    Overlay addOption(SubImageOption option);
}
