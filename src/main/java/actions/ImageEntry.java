package actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;

/**
 * One image of a slide as a pixel format holds it: the image, the region of the slide it covers and the size of
 * the slide.
 */
public class ImageEntry {

    private final PhysicalLayerGroup image;

    private final MediaRegion region;

    private final AnchorPosition slideSize;

    public ImageEntry(PhysicalLayerGroup image, MediaRegion region, AnchorPosition slideSize) {
        this.image = image;
        this.region = region;
        this.slideSize = slideSize;
    }

    public PhysicalLayerGroup getImage() {
        return image;
    }

    public MediaRegion getRegion() {
        return region;
    }

    public AnchorPosition getSlideSize() {
        return slideSize;
    }
}
