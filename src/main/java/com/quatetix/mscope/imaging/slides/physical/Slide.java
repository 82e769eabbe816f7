package com.quatetix.mscope.imaging.slides.physical;

/**
 * A physical slide that was scanned.
 */
public interface Slide {

    /** The names of the slide's folders, from the top, as one text. */
    String getParentPath();
}
