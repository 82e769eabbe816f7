package com.quatetix.mscope.imaging.slides;

/**
 * Where the magnifications of a slide's levels come from.
 */
public enum MagnificationType {
    KNOWN, OPTICAL, DIGITAL, SINGLE_LEVEL
}
