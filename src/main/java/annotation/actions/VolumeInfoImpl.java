/*
 * Immutable holder of a view's size and offset, filled once by the constructor and read back
 * through the View getters.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.View;

/**
 * The view element of a Leica SCN image: its place on the slide, in nanometres.
 */
class VolumeInfoImpl implements View {
    private final int sizeX;
    private final int sizeY;
    private final int offsetX;
    private final int offsetY;
    private final int spacingZ;

    /**
     * The argument order is size x, size y, offset x, offset y, then z spacing, and callers
     * passing them by position must match it.
     */
    VolumeInfoImpl(final int sizeX, final int sizeY, final int offsetX, final int offsetY, final int spacingZ) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.spacingZ = spacingZ;
    }

    @Override
    public int getOffsetX() {
        return offsetX;
    }

    @Override
    public int getOffsetY() {
        return offsetY;
    }

    @Override
    public int getSizeX() {
        return sizeX;
    }

    @Override
    public int getSizeY() {
        return sizeY;
    }
}
