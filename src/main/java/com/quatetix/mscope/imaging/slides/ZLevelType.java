package com.quatetix.mscope.imaging.slides;

/**
 * How the focal planes (z-levels) of a slide are measured.
 */
public enum ZLevelType {
    DEFAULT, SINGLE_PLANE, MICRONS, NANOMETRE
}
