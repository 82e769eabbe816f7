package annotation.actions;

import java.awt.image.BufferedImage;

/**
 * A filter applied to the image when it is rendered; it tells its listeners when the image must be rendered again.
 */
public interface RenderRequest extends EventSource<SlideSetObserver<RenderRequest>> {

    /**
     * @return whether the filter changes the image now
     */
    boolean isEnabled();

    /**
     * Filters the rendered image (in place, or into the image returned).
     */
    BufferedImage filter(BufferedImage image);
}
