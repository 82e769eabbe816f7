package core;

import annotation.actions.ImageScaler;

import java.awt.image.BufferedImage;

/**
 * Fits images into boxes.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** The image scaled to fit the width and height, its proportions kept. */
    public static BufferedImage scaleToFit(int width, int height, BufferedImage image) {
        double scale = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
        return ImageScaler.scale(Math.max(1, (int) Math.round(image.getWidth() * scale)),
                Math.max(1, (int) Math.round(image.getHeight() * scale)), image);
    }
}
