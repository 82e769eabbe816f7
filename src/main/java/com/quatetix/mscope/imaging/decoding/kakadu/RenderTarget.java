package com.quatetix.mscope.imaging.decoding.kakadu;

/**
 * Takes the pixels of a decoded region.
 */
public interface RenderTarget {

    /** Takes the region's pixels as 32 bit ARGB, row by row. */
    void setPixels(int width, int height, int[] argb);
}
