package com.quatetix.mscope.ems.imaging.tool.retiling;

import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;

import java.io.File;

/**
 * Writes the tile levels of a slide that its file does not hold.
 */
public interface Retiler {

    /**
     * @param slide the slide, checked out of the pool
     * @param tmpSubImageFile where the tiles go when the slide has no file of its own
     */
    void retile(VirtualSubImage slide, File tmpSubImageFile) throws Exception;
}
