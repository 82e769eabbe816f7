package annotation.actions;

import java.awt.image.BufferedImage;

/**
 * Image that carries a production state.
 */
class ImageSegment extends StatefulImage<ProductionState> {

    /**
     * Constructor
     * 
     * @param bufferedImage
     *            - the image to wrap
     */
    public ImageSegment(final BufferedImage bufferedImage) {
        super(bufferedImage);
    }

    /**
     * Constructor
     * 
     */
    public ImageSegment(final int width, final int height) {
        super(width, height);
    }
}
