package annotation.actions;

import com.quatetix.mscope.common.media.MediaArea;

/**
 * <code>ResolutionChooser</code> lets the user choose the resolution of the
 * exported image.
 * 
 * 
 */
public interface ResolutionChooser {
    /**
     * Provides the resolution that the snapshot should be captured at based on
     * user input.
     * 
     * @param roiRegion
     *            The ROI bounds of the enclosing content
     * @param imageData
     *            The image placement of the enclosing content
     * @return the slide level to export to
     */
    SlideLevel choose(MediaArea roiRegion, ImageData imageData);
}
