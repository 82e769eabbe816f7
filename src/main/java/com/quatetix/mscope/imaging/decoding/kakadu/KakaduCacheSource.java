package com.quatetix.mscope.imaging.decoding.kakadu;

import kdu_jni.Kdu_compressed_source;

/**
 * A cache of JPEG 2000 data (the databins of a JPIP session) that Kakadu reads a codestream from.
 */
public interface KakaduCacheSource {

    Kdu_compressed_source getCompressedSource();

    Object getCacheObject();

    /** Whether the cache can still be read (it is not destroyed). */
    boolean isAvailable();

    void destroy();
}
