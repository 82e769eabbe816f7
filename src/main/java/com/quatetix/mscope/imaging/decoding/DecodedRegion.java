package com.quatetix.mscope.imaging.decoding;

import java.awt.image.BufferedImage;

/**
 * The pixels of a region of an image file.
 */
public class DecodedRegion {

    private final BufferedImage image;

    public DecodedRegion(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }
}
