package com.quatetix.mscope.imaging.slides;

/**
 * How the focal planes (z-levels) of a slide are measured.
 */
public enum ZLevelType {
    DEFAULT, SINGLE_PLANE, MICRONS, NANOMETRE;

    /** The name shown for the z-level of the given index: none for a single plane. */
    public String getLevelName(int index) {
        return this == SINGLE_PLANE ? "" : String.valueOf(index);
    }
}
