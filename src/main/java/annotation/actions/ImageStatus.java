package annotation.actions;

import core.ImageBand;
import core.ImageLevel;

/**
 * The structure of an image: its levels, its bands, and the pixel format of each level and band.
 */
public interface ImageStatus {

    Iterable<? extends ImageLevel> getLevels();

    Iterable<? extends ImageBand> getBands();

    PixelFormat getPixelFormat(ImageLevel level, ImageBand band);
}
