package annotation.actions;

import com.quatetix.mscope.imaging.slides.SlideScale;

/**
 * <p>Extension of the SlideScale interface that classifies the scale of the level layer within a slide level object.
 *
 */
public interface SlideLevel extends SlideScale, Comparable<SlideLevel> {

    /**
     * Gets the level's magnification
     * @return  The level's magnification
     */
    double getMagnification();

    /**
     * Gets the scale factor of the level
     * @return  the level's scale factor
     */
    @Override
    double getScale();

    /**
     * Gets the descriptive label for the level
     * @return  the descriptive label for the level
     */
    String getLabel();

    /**
     * Indicates whether or not the level is the base level
     * @return True if the level is the base level, false if not
     */
    boolean isBase();

    /**
     * Gets the displacement between sequential levels of the stack
     * @return  The displacement between sequential levels of the stack
     */
    double getZStep();

    /**
     * Indicates whether or not the level is virtual
     * @return  True if the level is virtual, false if not
     */
    boolean isVirtual();

    /**
     * Gets the level that precedes the current level in an ordered collection
     * @return  The level that precedes the current level in an ordered collection
     */
    SlideLevel getPrevious();

    /**
     * Indicates whether the level is the last level within a collection of levels.
     * @return  True if the level is the last level within a collection of levels, false if not
     */
    boolean isLast();

    /**
     * Gets the level that follows the current level in an ordered collection
     * @return  The level that follows the current level in an ordered collection
     */
    SlideLevel getNext();


    /**
     * Indicates whether the level is one of the image's own levels, not a layer zoomed between them.
     * @return True for the image's own levels
     */
    default boolean isExact() {
        return true;
    }

    /**
     * @return the step to the next of the image's levels below this scale
     */
    default PixelFormatStep nextStep() {
        return new PixelFormatStep(getScale(), com.quatetix.mscope.imaging.slides.SlideUtils.RoundingMode.FLOOR);
    }

    /**
     * @return the step to the next of the image's levels above this scale
     */
    default PixelFormatStep previousStep() {
        return new PixelFormatStep(getScale(), com.quatetix.mscope.imaging.slides.SlideUtils.RoundingMode.CEILING);
    }

    /**
     * @return the zoom value of the level's scale
     */
    default int getSlideValue() {
        return SlideLevelLookup.toSlideValue(getScale());
    }
}
