package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;

/**
 * Converts regions relative to a slide into the slide's pixels.
 */
final class RegionConverter {
    private RegionConverter() {
    }

    /** The region, in pixels of a slide of the size. */
    static MediaArea convert(MediaArea relative, AnchorPosition size) {
        return new MediaArea(Math.round(relative.getX() * size.getWidth()), Math.round(relative.getY() * size.getHeight()),
                Math.round(relative.getWidth() * size.getWidth()), Math.round(relative.getHeight() * size.getHeight()));
    }
}
