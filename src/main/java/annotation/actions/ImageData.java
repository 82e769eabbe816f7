package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.Rotation;

/**
 * Describes a rendered image: its size, the view of the slide it shows, and its rotation.
 */
public interface ImageData {

    /** No image. */
    ImageData EMPTY = new SizedImageData(0, 0);

    AnchorPosition getSize();

    DisplayedView getView();

    Rotation getRotation();

    /** Whether the image shows some of the region (in pixels of the slide at the size the image shows it). */
    default boolean isShapeVisible(MediaRegion bounds) {
        return getView().getRegion().intersects(bounds);
    }

    /** The area of the whole image, in coordinates relative to the image. */
    default MediaArea getFullArea() {
        return MediaArea.DEFAULT;
    }

    /** The layer of the slide the image shows. */
    default PixelFormat getPixelFormat() {
        return VirtualImageBuilder.DEFAULT_FORMAT;
    }

    /** The part of the slide the image shows, in coordinates relative to the slide. */
    default MediaArea getArea() {
        return MediaArea.DEFAULT;
    }

    /** Whether there is an image. */
    default boolean isReady() {
        return !getSize().isEmpty();
    }
}
