/*
 * Wraps a slide level paired with an anchor position so a selection list can show the level's
 * label with its width and height, then hand back only the level.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;

/**
 * <code>ResolutionOption</code> used as the container for the available
 * options for user selection
 * 
 * 
 */
class ResolutionOption {
    ResolutionOption(Pair<SlideLevel,AnchorPosition> entry) {
        this.entry = entry;
    }
    
    /**
     * A level labelled "Full" with a 1024 by 768 anchor shows as "Full (1024x768)".
     */
    public String toString() {
        return (
                entry.first.getLabel() +
                " (" + entry.second.getWidth() +
                "x" + entry.second.getHeight() +
                ")");
    }

    public SlideLevel getEntry() {
        return entry.first;
    }
    
    private Pair<SlideLevel,AnchorPosition> entry;
}
