package com.quatetix.mscope.viewer.component.navigation;

/**
 * The directions the view moves in over the slide, as the viewport shows it.
 */
public enum Direction {
    UP, RIGHT, DOWN, LEFT
}
