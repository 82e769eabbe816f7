package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.ImageInfo;
import com.quatetix.mscope.common.media.MediaRegion;

/**
 * What an overlay is painted over: the rendered image, the part of it that shows the slide, and the display's size.
 */
public class PaintContext {

    private final ImageData image;
    private final MediaRegion cropRegion;
    private final AnchorPosition viewSize;
    private final ViewTransform transform;

    public PaintContext(ImageData image, MediaRegion cropRegion, AnchorPosition viewSize, ViewTransform transform) {
        this.image = image;
        this.cropRegion = cropRegion;
        this.viewSize = viewSize;
        this.transform = transform;
    }

    /** The slide shown: its size in pixels and the size of a pixel. */
    public ImageInfo getMedia() {
        return image.getView().getInfo();
    }

    /** Where the slide's pixels show in the display. */
    public ViewTransform getTransform() {
        return transform;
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
