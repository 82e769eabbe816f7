package com.quatetix.mscope.imaging.slides.physical;

/**
 * How far the tiles of a layer may lie off their grid position, towards each side, in pixels.
 */
public interface MaximumTileDisplacement {

    enum Direction {
        LEFT, TOP, BOTTOM, RIGHT
    }

    int getDisplacement(Direction direction);

    /** Whether the displacements are known yet. */
    boolean isLoaded();
}
