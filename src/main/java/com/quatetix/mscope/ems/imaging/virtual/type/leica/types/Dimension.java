package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

/**
 * One stored plane of a Leica SCN image: its size, resolution index r, z plane, channel and TIFF directory (ifd).
 */
public interface Dimension {

    int getSizeX();

    int getSizeY();

    int getR();

    int getZ();

    int getChannel();

    int getIfd();
}
