package com.quatetix.mscope.ems.imaging.virtual.type.mikroscan;

import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;

/**
 * A Mikroscan slide, whose levels the retiler makes from its full resolution level.
 */
public interface MikroscanImage {

    VirtualLevel getBaseLevel();

    /** The format code of the slide. */
    String getTileFormat();
}
