package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

/**
 * A fluorescence channel of a Leica SCN image.
 */
public interface ChannelInfo {

    int getIndex();

    String getName();

    int getRgb();
}
