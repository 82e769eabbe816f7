package com.quatetix.mscope.imaging.decoding.kakadu;

import kdu_jni.KduException;

/**
 * Work done with a decoder of an opened JPEG 2000 file.
 */
public interface DecoderTask {

    Object run(KakaduImageDecoder decoder) throws KduException, KakaduUnavailableException;
}
