package annotation.actions;

import java.awt.image.BufferedImage;

/**
 * A request for the image an image display shows.
 */
public class ImageRequest {

    /** Takes the image that was asked for. */
    public interface ImageCallback {
        void accept(BufferedImage image);
    }
}
