package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.Extent;
import com.quatetix.mscope.common.media.Offset;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageSource;

import java.awt.Color;

/**
 * The metadata of a slide image: its pyramid, the image it was read from, and where the
 * scanned area lies on the slide (in millimetres).
 */
public class Metadata extends ImagePyramid {

    private final String imageId;
    private final Offset offset;
    private final Extent extent;
    private Color backgroundColor;

    public Metadata(int width, int height, double resolution) {
        super(width, height, resolution);
        this.imageId = null;
        this.offset = null;
        this.extent = null;
    }

    public Metadata(VirtualImageSource source, String imageId, AnchorPosition size) {
        this(source, imageId, size, null, null);
    }

    public Metadata(VirtualImageSource source, String imageId, AnchorPosition size, Offset offset, Extent extent) {
        super(size.getWidth(), size.getHeight(), source.getImage() instanceof VirtualImageBase
            ? ((VirtualImageBase) source.getImage()).getPixelSize() : 0);
        this.imageId = imageId;
        this.offset = offset;
        this.extent = extent;
    }

    public String getImageId() {
        return imageId;
    }

    /** Where the scanned area starts on the slide, or null if not known. */
    public Offset getOffset() {
        return offset;
    }

    /** The size of the scanned area, or null if not known. */
    public Extent getExtent() {
        return extent;
    }

    /** The colour shown where the image has no pixels. */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
