package annotation.actions;

import java.awt.image.BufferedImage;

/**
 * The steps that render a view of an image into a buffer.
 */
public final class ImagePipeline {

    private ImagePipeline() {
    }

    /**
     * Renders the view at a position into the buffer.
     *
     * @param <I> the position of the view
     * @param <D> the data describing the rendered image
     */
    public interface ImageMapper<I, D> {
        /**
         * @param input    the buffer to render into
         * @param position the view to render
         * @param previous the data of the image the buffer held
         * @return the data of the rendered image
         */
        D render(BufferedImage input, I position, D previous);
    }
}
