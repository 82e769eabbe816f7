package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;

/**
 * The position of a view navigated over a layer of an image: the layer shown (its relative magnification gives the
 * scale, image pixels per view pixel), the image point at the centre, the rotation and the size of the view.
 */
public class DefaultImagePosition extends ImagePosition {
    private final PixelFormat pixelFormat;
    private final Rotation rotation;

    public DefaultImagePosition(PixelFormat pixelFormat, RelativeLocation center, Rotation rotation,
            AnchorPosition viewSize) {
        super(center, 1 / pixelFormat.getRelativeMagnification(), viewSize);
        this.pixelFormat = pixelFormat;
        this.rotation = rotation;
    }

    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    public Rotation getRotation() {
        return rotation;
    }
}
