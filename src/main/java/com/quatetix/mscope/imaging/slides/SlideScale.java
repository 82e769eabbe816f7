package com.quatetix.mscope.imaging.slides;

/**
 * The scale of a slide level: its resolution against the base image, its magnification, and,
 * where the scanner told it, its absolute (objective) magnification.
 */
public interface SlideScale {

    double getScale();

    double getRelativeScale();

    /** Whether the level has an absolute magnification ({@link #getInverseScale()}). */
    boolean isPhysicalScale();

    double getInverseScale();
}
