package core;

/**
 * Writes the smaller thumbnails of a slide, {@code .thumbnails/64x64/<name>} and
 * {@code .thumbnails/32x32/<name>} next to it.
 */
public class SecondThumbnailPlugin extends FirstThumbnailPlugin {

    public SecondThumbnailPlugin() {
        super(64, 32);
    }
}
