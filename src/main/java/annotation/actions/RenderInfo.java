package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;

/**
 * What an image is rendered from and where it goes: the layer it shows, the size of the part of it shown, and the
 * region of the display that part covers.
 */
public interface RenderInfo {

    PixelFormat getSource();

    AnchorPosition getSize();

    MediaRegion getDisplayOffset();
}
