package core;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;

/**
 * A region of a scanned image: where it lies in the image, its size, and the scan it belongs to.
 */
public interface RegionData {

    PixelLocation getOrigin();

    AnchorPosition getSize();

    /** The scan the region belongs to. */
    Owner getOwner();

    /** A scan of a slide. */
    interface Owner {
        com.quatetix.mscope.imaging.slides.physical.Slide getSlide();
    }
}
