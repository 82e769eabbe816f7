package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.Rotation;

/**
 * The description of a rendered image of a given size showing a view of a slide.
 */
public class SizedImageData implements ImageData {

    private final AnchorPosition size;
    private final DisplayedView view;
    private final Rotation rotation;
    private final PixelFormat format;
    private final MediaArea area;

    /** An image of the given size that shows itself whole. */
    public SizedImageData(int width, int height) {
        this(new AnchorPosition(width, height), new DisplayedView(new MediaRegion(new AnchorPosition(width, height)),
                new Magnification(1.0)), Rotation.NONE);
    }

    public SizedImageData(AnchorPosition size, DisplayedView view, Rotation rotation) {
        this(size, view, rotation, VirtualImageBuilder.DEFAULT_FORMAT, MediaArea.DEFAULT);
    }

    /**
     * @param format the layer of the slide shown
     * @param area   the part of the slide shown
     */
    public SizedImageData(AnchorPosition size, DisplayedView view, Rotation rotation, PixelFormat format, MediaArea area) {
        this.size = size;
        this.view = view;
        this.rotation = rotation;
        this.format = format;
        this.area = area;
    }

    @Override
    public PixelFormat getPixelFormat() {
        return format;
    }

    @Override
    public MediaArea getArea() {
        return area;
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
