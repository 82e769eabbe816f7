package annotation.actions;

import core.ImageBand;

/**
 * A layer (focal plane) of a slide document, present at every level.
 */
public interface LayerSpec extends ImageBand {
}
