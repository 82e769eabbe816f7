package annotation.actions;

import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.imaging.slides.SlideUtils;

/**
 * The zoom values of the levels of images: a level's zoom value is a hundred times the binary logarithm of its
 * scale (0 for the full resolution, -100 for half of it).
 */
public final class SlideLevelLookup {

    private SlideLevelLookup() {
    }

    /**
     * @return the zoom value of the scale
     */
    public static int toSlideValue(double scale) {
        return (int) Math.round(100 * Math.log(scale) / Math.log(2));
    }

    /**
     * @return the scale of the zoom value
     */
    public static double toScale(int slideValue) {
        return Math.pow(2, slideValue / 100.0);
    }

    /**
     * @return the level of the image whose zoom value the zoom value rounds to, or null when it has none; an image
     *         without levels (no slide shown) has those of the default virtual image
     */
    public static SlideLevel findLevel(int slideValue, SlideUtils.RoundingMode mode, ImageStatus image) {
        ImageStatus levels = image.getLevels().iterator().hasNext() ? image : VirtualImageBuilder.DEFAULT_STATUS;
        return SlideUtils.findNearest(toScale(slideValue), mode, CollectionUtils.toList(levels.getLevels()));
    }
}
