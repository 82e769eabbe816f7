package com.quatetix.mscope.imaging.decoding.kakadu;

import kdu_jni.KduException;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_dims;

/**
 * Work done with a region of a resolution level of an opened codestream.
 *
 * @param <T> the result of the work
 */
public interface CodestreamCallback<T> {

    /**
     * @param dims  the region, in the pixels of the level
     * @param layer the number of resolution levels discarded to reach the level
     * @param mode  the number of quality layers to decode
     */
    T handle(Kdu_codestream codestream, Kdu_dims dims, int layer, int mode) throws KduException;
}
