package com.quatetix.mscope.imaging.slides.physical;

/**
 * The role of one physical image within a slide: its primary scan, derived images,
 * illumination modes and overview images.
 */
public enum ImageType {
    PRIMARY, SECONDARY, TERTIARY, QUATERNARY, TRANSMITTED, REFLECTED, HR_BRIGHT_FIELD, HR_FLUORESCENCE,
    OVERVIEW, BLANK
}
