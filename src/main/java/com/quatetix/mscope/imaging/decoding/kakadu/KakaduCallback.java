package com.quatetix.mscope.imaging.decoding.kakadu;

import kdu_jni.KduException;

/**
 * Work done with the facts of an opened JPEG 2000 file.
 *
 * @param <T> the result of the work
 */
public interface KakaduCallback<T> {

    T call(KakaduImageInfo info) throws KduException, KakaduUnavailableException;
}
