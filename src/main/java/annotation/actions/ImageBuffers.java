package annotation.actions;

import java.awt.image.BufferedImage;

/**
 * Makes the images that decoded pictures are copied into.
 */
public class ImageBuffers {

    /** Makes RGB images. */
    public static final ImageBuffers DEFAULT = new ImageBuffers(BufferedImage.TYPE_INT_RGB);

    private final int type;

    public ImageBuffers(int type) {
        this.type = type;
    }

    public BufferedImage create(int width, int height) {
        return new BufferedImage(width, height, type);
    }
}
