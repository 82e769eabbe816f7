package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

/**
 * The pixels of a Leica SCN image: its full size and the TIFF directories that hold each resolution, z plane and
 * channel.
 */
public interface Pixels {

    int getSizeX();

    int getSizeY();

    Iterable<Dimension> getDimensions();
}
