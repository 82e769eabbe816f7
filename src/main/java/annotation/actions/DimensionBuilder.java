/*
 * Collects dimension values and produces a Dimension2. sizeX, sizeY, r and ifd are required, while
 * z and channel are optional.
 */
package annotation.actions;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Dimension;

class DimensionBuilder implements Builder<Dimension> {
    /**
     * All fields are boxed so that "not set" (null) can be told apart from 0.
     */
    private Integer sizeX;
    private Integer sizeY;
    private Integer r;
    private Integer z;
    private Integer channel;
    private Integer ifd;

    public DimensionBuilder setSizeX(final Integer sizeX) {
        this.sizeX = sizeX;
        return this;
    }

    public DimensionBuilder setSizeY(final Integer sizeY) {
        this.sizeY = sizeY;
        return this;
    }

    public DimensionBuilder setR(final Integer r) {
        this.r = r;
        return this;
    }

    public DimensionBuilder setZ(final Integer z) {
        this.z = z;
        return this;
    }

    public DimensionBuilder setChannel(final Integer channel) {
        this.channel = channel;
        return this;
    }

    public DimensionBuilder setIfd(final Integer ifd) {
        this.ifd = ifd;
        return this;
    }

    @Override
    public Dimension build() throws IncompleteDataException {
        // Checks run in this order, and the first missing value is the one reported. With both
        // sizeX and ifd missing, the message names sizeX.
        if (null == sizeX) {
            throw new IncompleteDataException("Missing sizeX value");
        }
        if (null == sizeY) {
            throw new IncompleteDataException("Missing sizeY value");
        }
        if (null == r) {
            throw new IncompleteDataException("Missing r value");
        }
        if (null == ifd) {
            throw new IncompleteDataException("Missing ifd value");
        }
        // z and channel pass through as they are, possibly null; Dimension2 turns a null into 0
        // when read.
        return new Dimension2(sizeX, sizeY, r, ifd, z, channel);
    }
}
