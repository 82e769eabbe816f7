package com.quatetix.mscope.imaging.decoding.kakadu;

/**
 * Renders the regions a JPIP session decodes, as a source of images, until destroyed.
 */
public interface KakaduDecoder extends KakaduRegionRenderer {

    void destroy();
}
