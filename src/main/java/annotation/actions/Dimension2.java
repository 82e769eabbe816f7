/*
 * Holds the immutable values of one pixel dimension entry: sizes, r, ifd, and optional z and
 * channel values.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Dimension;

class Dimension2 implements Dimension {
    private final int sizeX;
    private final int sizeY;
    private final int r;
    private final int ifd;
    /**
     * z and channel may be null when the source attributes were absent; the getters below report
     * such nulls as 0.
     */
    private final Integer z;
    private final Integer channel;

    Dimension2(final int sizeX,
                       final int sizeY,
                       final int r,
                       final int ifd,
                       final Integer z,
                       final Integer channel) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.r = r;
        this.ifd = ifd;
        this.z = z;
        this.channel = channel;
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
    public int getR() {
        return r;
    }

    @Override
    public int getZ() {
        // A missing z reads as 0, so callers cannot tell it apart from an explicit z of 0.
        return null != z ? z : 0;
    }

    @Override
    public int getChannel() {
        return null != channel ? channel : 0;
    }

    @Override
    public int getIfd() {
        return ifd;
    }
}
