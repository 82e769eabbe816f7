package annotation.actions;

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

    public DisplayedView(MediaRegion fullRegion, Magnification magnification) {
        this(fullRegion, magnification, 0);
    }

    /**
     * @param pixelSize the size of a pixel of the slide at full resolution in microns, 0 when not known
     */
    public DisplayedView(MediaRegion fullRegion, Magnification magnification, double pixelSize) {
        this.fullRegion = fullRegion;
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

    public Magnification getMagnification() {
        return magnification;
    }

    /** The layers drawn: the slide, opaque. */
    public Iterable<ImageLayer> getLayers() {
        return Collections.singletonList(ImageLayer.SLIDE);
    }
}
