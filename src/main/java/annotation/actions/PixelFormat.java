package annotation.actions;

import actions.ImageEntry;
import core.ImageBand;
import core.ImageLevel;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;

/**
 * A layer of a virtual image: one magnification level at one z-level, made of segments that
 * each scale a physical layer of the slide to the layer's magnification.
 */
public interface PixelFormat {

    SlideLevel getMagnificationLevel();

    ZLevel getZLevel();

    ImageStatus getParentImage();

    /** The layer's resolution against the base image. */
    double getRelativeMagnification();

    Iterable<? extends VirtualSegment> getSegments();

    AnchorPosition getTileSize();

    /** The region of the slide the layer covers, in its own pixels. */
    MediaRegion getSize();

    /** The layer of the same magnification level for the given band. */
    /**
     * @return the layer of this z level at the level the step leads to, or this layer when there is none
     */
    default PixelFormat applyStep(PixelFormatStep step) {
        return PixelFormatOps.apply(step, this);
    }

    default PixelFormat forSegment(ImageBand band) {
        return getParentImage().getPixelFormat((ImageLevel) getMagnificationLevel(), band);
    }

    /** The full resolution level of the image the layer belongs to. */
    default SlideLevel getBaseLevel() {
        return getParentImage().getHighestLevel();
    }

    /** The regions of the scanned slide the layer is made of, where the image tells them. */
    default Iterable<core.RegionData> getRegions() {
        return java.util.Collections.emptyList();
    }

    /** The images of the slide this layer holds, one entry each (none told apart by default). */
    default Iterable<ImageEntry> getImages() {
        return java.util.Collections.emptyList();
    }
}
