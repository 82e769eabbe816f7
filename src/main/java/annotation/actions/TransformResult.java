package annotation.actions;

import java.awt.geom.AffineTransform;

/**
 * A transform to draw with, and the options of the image drawn.
 */
public class TransformResult {

    public final AffineTransform transform;

    public final ImageOptions options;

    public TransformResult(AffineTransform transform, ImageOptions options) {
        this.transform = transform;
        this.options = options;
    }
}
