package annotation.actions;

import java.awt.image.BufferedImage;

/**
 * A rendered image and the data that describes it.
 *
 * @param <T> the data describing the image
 */
public class ImageBufferBase<T> {
    private final BufferedImage image;
    private volatile T info;

    public ImageBufferBase(int width, int height) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR));
    }

    public ImageBufferBase(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** The description of the image, once set. */
    public T getData() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }
}
