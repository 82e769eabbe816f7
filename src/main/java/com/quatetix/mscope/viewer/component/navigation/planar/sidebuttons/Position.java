package com.quatetix.mscope.viewer.component.navigation.planar.sidebuttons;

/**
 * The sides of the image view where the buttons that move the view sit.
 */
enum Position {
    NORTH, SOUTH, WEST, EAST;

    /** Whether the button stands upright (on the west or east side). */
    boolean isVertical() {
        return this == WEST || this == EAST;
    }
}
