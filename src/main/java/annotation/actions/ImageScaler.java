/*
 * Redraws an image at a requested width and height into a new opaque RGB image, with bilinear,
 * quality-first rendering.
 */
package annotation.actions;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Scales images, smoothly.
 */
public class ImageScaler {

    /**
     * @return the image drawn at the given size
     */
    public static BufferedImage scale(int width, int height, BufferedImage image) {
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.drawImage(image, 0, 0, width, height, null);
        } finally {
            // Disposal sits in finally so the graphics context is released even when drawing
            // throws; the scaled image stays usable after.
            g.dispose();
        }
        return scaled;
    }
}
