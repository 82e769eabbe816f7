package com.quatetix.mscope.imaging.decoding.kakadu;

import java.awt.image.BufferedImage;

/**
 * Renders a decoded region into the top left corner of an image.
 */
public class BufferedImageTarget implements RenderTarget {

    private final BufferedImage image;

    public BufferedImageTarget(BufferedImage image) {
        this.image = image;
    }

    @Override
    public void setPixels(int width, int height, int[] argb) {
        image.setRGB(0, 0, Math.min(width, image.getWidth()), Math.min(height, image.getHeight()), argb, 0, width);
    }
}
