package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.ImageInfo;
import com.quatetix.mscope.common.media.MediaRegion;

import java.util.Collections;

/**
 * The view of a slide a rendered image shows: the slide's whole region at full resolution, the magnification
 * the image shows it at, and the layers drawn.
 */
public class DisplayedView {

    private final MediaRegion fullRegion;
    private final Magnification magnification;
    private final double pixelSize;
    private final MediaRegion region;
    private final AnchorPosition anchor;

    public DisplayedView(MediaRegion fullRegion, Magnification magnification) {
        this(fullRegion, magnification, 0);
    }

    public DisplayedView(MediaRegion fullRegion, Magnification magnification, double pixelSize) {
        this(fullRegion, magnification, pixelSize, fullRegion, fullRegion.getSize());
    }

    /**
     * @param pixelSize the size of a pixel of the slide at full resolution in microns, 0 when not known
     */
    /**
     * @param region the part of the slide the image shows, in pixels of the slide at the size it shows it
     * @param anchor the size of the whole slide as the image shows it
     */
    public DisplayedView(MediaRegion fullRegion, Magnification magnification, double pixelSize, MediaRegion region,
            AnchorPosition anchor) {
        this.fullRegion = fullRegion;
        this.region = region;
        this.anchor = anchor;
        this.magnification = magnification;
        this.pixelSize = pixelSize;
    }

    /** The slide: its size in pixels at full resolution and the size of a pixel. */
    public ImageInfo getInfo() {
        return new ImageInfo(fullRegion.getSize(), pixelSize);
    }

    public MediaRegion getFullRegion() {
        return fullRegion;
    }

    public MediaRegion getRegion() {
        return region;
    }

    /** The size of the whole slide as the image shows it. */
    public AnchorPosition getAnchor() {
        return anchor;
    }

    public Magnification getMagnification() {
        return magnification;
    }

    /** The layers drawn: the slide, opaque. */
    public Iterable<ImageLayer> getLayers() {
        return Collections.singletonList(ImageLayer.SLIDE);
    }
}
