package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.AnchorPosition;

/**
 * The facts of a JPEG 2000 file: its size, its number of resolution levels below the full one,
 * and the text of its XML box, if it has one.
 */
public class KakaduImageInfo {

    private final AnchorPosition dimensions;
    private final int maxLevel;
    private final String metadata;

    KakaduImageInfo(AnchorPosition dimensions, int maxLevel, String metadata) {
        this.dimensions = dimensions;
        this.maxLevel = maxLevel;
        this.metadata = metadata;
    }

    public AnchorPosition getDimensions() {
        return dimensions;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public String getMetadata() {
        return metadata;
    }
}
