package annotation.actions;

import com.quatetix.mscope.imaging.slides.SlideUtils;

import core.ImageLevel;

/**
 * Finds the layers of an image for a relative magnification (1 is the image's full resolution): one of its levels,
 * or a layer zoomed from the nearest level.
 */
public final class PixelFormatOps {

    private PixelFormatOps() {
    }

    /**
     * @return the layer of the format's image and z level at the magnification
     */
    public static PixelFormat forMagnification(double magnification, PixelFormat format) {
        return format.getParentImage().createLayer(magnification, format.getZLevel());
    }

    /**
     * @return the layer at the magnification, or at the image's level when that is within {@code snap} (relative)
     *         of the magnification
     */
    public static PixelFormat forMagnificationSnapped(double magnification, PixelFormat format, double snap) {
        for (ImageLevel level : format.getParentImage().getLevels()) {
            double scale = ((SlideLevel) level).getScale();
            if (Math.abs(scale - magnification) <= snap * scale) {
                return format.getParentImage().getPixelFormat(level, format.getZLevel());
            }
        }
        return forMagnification(magnification, format);
    }

    /**
     * @return the step to the level of the image that the magnification rounds to; null when the mode is
     *         {@link SlideUtils.RoundingMode#EXACT} and no level has the magnification
     */
    public static PixelFormatStep findStep(double magnification, SlideUtils.RoundingMode mode, ImageStatus image) {
        SlideLevel found = null;
        for (ImageLevel level : image.getLevels()) {
            SlideLevel candidate = (SlideLevel) level;
            if (SlideUtils.scalesEqual(candidate.getScale(), magnification)) {
                return new PixelFormatStep(magnification, SlideUtils.RoundingMode.EXACT);
            }
            found = closer(found, candidate, magnification, mode);
        }
        if (mode == SlideUtils.RoundingMode.EXACT) {
            return null;
        }
        return new PixelFormatStep(found != null ? found.getScale() : magnification, found != null
                ? SlideUtils.RoundingMode.EXACT : SlideUtils.RoundingMode.NEAREST);
    }

    /**
     * The magnification that shows the image at the scale; the relative magnification of a layer is its scale.
     */
    public static double scaleToMagnification(double scale, ImageStatus image) {
        return scale;
    }

    /**
     * @return the layer of the format's z level at the level the step leads to, or the format itself when there is
     *         no such level
     */
    public static PixelFormat apply(PixelFormatStep step, PixelFormat format) {
        ImageLevel target = null;
        for (ImageLevel level : format.getParentImage().getLevels()) {
            SlideLevel candidate = (SlideLevel) level;
            if (step.getMode() == SlideUtils.RoundingMode.EXACT || step.getMode() == SlideUtils.RoundingMode.NEAREST) {
                if (target == null || Math.abs(candidate.getScale() - step.getScale())
                        < Math.abs(((SlideLevel) target).getScale() - step.getScale())) {
                    target = level;
                }
            } else if (!SlideUtils.scalesEqual(candidate.getScale(), step.getScale())
                    && closer((SlideLevel) target, candidate, step.getScale(), step.getMode()) == candidate) {
                target = level;
            }
        }
        return target != null ? format.getParentImage().getPixelFormat(target, format.getZLevel()) : format;
    }

    /** The better of two levels for the scale and the rounding mode; FLOOR and CEILING keep to their side. */
    private static SlideLevel closer(SlideLevel best, SlideLevel candidate, double scale, SlideUtils.RoundingMode mode) {
        double s = candidate.getScale();
        switch (mode) {
        case FLOOR:
            return s < scale && (best == null || s > best.getScale()) ? candidate : best;
        case CEILING:
            return s > scale && (best == null || s < best.getScale()) ? candidate : best;
        default:
            return best == null || Math.abs(s - scale) < Math.abs(best.getScale() - scale) ? candidate : best;
        }
    }
}
