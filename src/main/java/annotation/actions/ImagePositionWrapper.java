package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

/**
 * A view of a slide as a region of one of its layers: the view asked for, the layer chosen to show it and the
 * region of that layer, in its pixels.
 */
public abstract class ImagePositionWrapper extends ImagePosition {

    public ImagePositionWrapper(ImagePosition position) {
        super(position.getCenter(), position.getScale(), position.getViewSize());
    }

    /** The region shown, in the pixels of the layer. */
    public abstract MediaRegion getRegion();

    public abstract PhysicalLayer getLayer();

    /** The layer shown, whole: the region of the slide at full resolution, the layer's size and magnification. */
    public DisplayedView getTarget() {
        PhysicalLayer layer = getLayer();
        AnchorPosition size = layer.getImageSize();
        return new DisplayedView(new MediaRegion(size.scale(1 / layer.getResolution())),
                new Magnification(layer.getMagnification()), 0, new MediaRegion(size), size);
    }

    /** Views are not rotated. */
    public Rotation getRotation() {
        return Rotation.NONE;
    }
}
