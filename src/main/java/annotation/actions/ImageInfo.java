/*
 * Carries the width, height and dimensions of an image, fixed at construction, and hands them back
 * through the Pixels getters.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Dimension;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Pixels;

import java.util.List;

/**
 * The pixels element of a Leica SCN image.
 */
class ImageInfo implements Pixels {
    private final int sizeX;
    private final int sizeY;
    private final Integer sizeZ;
    private final List<Dimension> dimensions;

    ImageInfo(final int sizeX, final int sizeY, final Integer sizeZ, final List<Dimension> dimensions) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.dimensions = dimensions;
    }

    @Override
    public int getSizeX() {
        return sizeX;
    }

    @Override
    public int getSizeY() {
        return sizeY;
    }

    @Override
    public Iterable<Dimension> getDimensions() {
        return dimensions;
    }
}
