package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

/**
 * Where a Leica SCN image lies on the slide, in nanometres.
 */
public interface View {

    int getOffsetX();

    int getOffsetY();

    int getSizeX();

    int getSizeY();
}
