package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;

/**
 * What an overlay is painted over: the rendered image, the part of it that shows the slide, and the display's size.
 */
public class PaintContext {

    private final ImageData image;
    private final MediaRegion cropRegion;
    private final AnchorPosition viewSize;

    public PaintContext(ImageData image, MediaRegion cropRegion, AnchorPosition viewSize) {
        this.image = image;
        this.cropRegion = cropRegion;
        this.viewSize = viewSize;
    }

    public ImageData getImage() {
        return image;
    }

    public MediaRegion getCropRegion() {
        return cropRegion;
    }

    public AnchorPosition getViewSize() {
        return viewSize;
    }
}
