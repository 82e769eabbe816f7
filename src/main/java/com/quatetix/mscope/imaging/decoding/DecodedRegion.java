package com.quatetix.mscope.imaging.decoding;

import java.awt.image.BufferedImage;

/**
 * A region decoded from an image file, with the scale it was decoded at.
 */
public class DecodedRegion {

    private final BufferedImage image;
    private final double scale;

    public DecodedRegion(BufferedImage image, double scale) {
        this.image = image;
        this.scale = scale;
    }

    public BufferedImage getImage() {
        return image;
    }

    public double getScale() {
        return scale;
    }
}
