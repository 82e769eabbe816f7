package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.Rotation;

/**
 * The description of a rendered image of a given size showing a view of a slide.
 */
public class SizedImageData implements ImageData {

    private final AnchorPosition size;
    private final DisplayedView view;
    private final Rotation rotation;

    /** An image of the given size that shows itself whole. */
    public SizedImageData(int width, int height) {
        this(new AnchorPosition(width, height), new DisplayedView(new MediaRegion(new AnchorPosition(width, height)),
                new Magnification(1.0)), Rotation.NONE);
    }

    public SizedImageData(AnchorPosition size, DisplayedView view, Rotation rotation) {
        this.size = size;
        this.view = view;
        this.rotation = rotation;
    }

    public AnchorPosition getSize() {
        return size;
    }

    public DisplayedView getView() {
        return view;
    }

    public Rotation getRotation() {
        return rotation;
    }
}
