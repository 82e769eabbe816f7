package com.quatetix.mscope.imaging.slides;

/**
 * A capability a slide format offers beyond reading tiles.
 */
public enum SlideCapability {
    NATIVE_EXPORT_CAPABILITY
}
