package annotation.actions;

import core.ImageLevel;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;

/**
 * A magnification level of a virtual image: its extent and tile size at that scale, its
 * neighbouring levels, and its layers (one per z-level). Its scale is its resolution against
 * the base image, its relative scale its magnification, its inverse scale its absolute
 * (objective) magnification where known.
 */
public interface MagnificationLevel extends LevelSpec {

    AnchorPosition getTileSize();

    MediaRegion getExtent();

    String getPercentLabel();

    boolean isHighestMagnification();

    SlideLevel getHigherMagnification();

    boolean isLowestMagnification();

    SlideLevel getLowerMagnification();

    Iterable<PixelFormat> getLayers();

    PixelFormat getFirstLayer();

    @Override
    default AnchorPosition getSize() {
        return getExtent().getSize();
    }

    @Override
    default double getMagnification() {
        return getRelativeScale();
    }

    @Override
    default String getLabel() {
        return getPercentLabel();
    }

    @Override
    default boolean isBase() {
        return isHighestMagnification();
    }

    @Override
    default double getZStep() {
        return isPhysicalScale() ? getInverseScale() : 0.0;
    }

    /** Whether the level is made by scaling another rather than read from the slide. */
    @Override
    default boolean isVirtual() {
        return false;
    }

    @Override
    default SlideLevel getPrevious() {
        return getHigherMagnification();
    }

    @Override
    default boolean isLast() {
        return isLowestMagnification();
    }

    @Override
    default SlideLevel getNext() {
        return getLowerMagnification();
    }
}
