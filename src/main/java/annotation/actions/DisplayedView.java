package annotation.actions;

import com.quatetix.mscope.common.media.MediaRegion;

import java.util.Collections;

/**
 * The view of a slide a rendered image shows: the slide's whole region at full resolution, the magnification
 * the image shows it at, and the layers drawn.
 */
public class DisplayedView {

    private final MediaRegion fullRegion;
    private final Magnification magnification;

    public DisplayedView(MediaRegion fullRegion, Magnification magnification) {
        this.fullRegion = fullRegion;
        this.magnification = magnification;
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
