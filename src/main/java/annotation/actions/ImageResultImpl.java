/*
 * Immutable holder for ImageResult. The image may be null, as ImageDecoder produces it when the
 * data was empty.
 */
package annotation.actions;

import java.awt.image.BufferedImage;

public class ImageResultImpl<T> implements ImageResult<T> {
    private final BufferedImage image;
    private final T key;

    public ImageResultImpl(BufferedImage image, T key) {
        this.image = image;
        this.key = key;
    }

    @Override
    public BufferedImage getImage() {
        return image;
    }

    @Override
    public T getKey() {
        return key;
    }
}
