package annotation.actions;

import com.quatetix.mscope.imaging.slides.SlideUtils;

/**
 * A step from one layer of an image to another of its levels: to the level of a scale, or to the next level below
 * ({@link SlideUtils.RoundingMode#FLOOR}) or above ({@link SlideUtils.RoundingMode#CEILING}) a scale.
 */
public final class PixelFormatStep {
    private final double scale;
    private final SlideUtils.RoundingMode mode;

    public PixelFormatStep(double scale, SlideUtils.RoundingMode mode) {
        this.scale = scale;
        this.mode = mode;
    }

    public double getScale() {
        return scale;
    }

    public SlideUtils.RoundingMode getMode() {
        return mode;
    }
}
