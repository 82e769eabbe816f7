/*
 * Keeps one codestream open over a cache source, from open to close. Each open builds a new
 * codestream and a decoder bound to it. Close destroys the codestream and clears both fields, so
 * getDecoder returns null before open and after close. The thread environment is created once and
 * lives as long as the reader.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import kdu_jni.KduException;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_thread_env;

/**
 * Reads the codestream of a cache of JPEG 2000 data while it is open; its decoder decodes regions of it.
 */
public class KakaduCodestreamReader {

    private final KakaduCacheSource source;
    private final Kdu_thread_env environment = new Kdu_thread_env();
    private Kdu_codestream codestream;
    private KakaduImageDecoder decoder;

    public KakaduCodestreamReader(KakaduCacheSource source) {
        this.source = source;
    }

    public void open() throws KduException {
        codestream = new Kdu_codestream();
        codestream.Create(source.getCompressedSource());
        decoder = new KakaduImageDecoder(codestream);
    }

    public void close() {
        // The guard makes close harmless when open was never called or close has already run.
        if (codestream != null) {
            codestream.Destroy();
        }
        codestream = null;
        decoder = null;
    }

    public KakaduImageDecoder getDecoder() {
        return decoder;
    }

    public Kdu_thread_env getEnvironment() {
        return environment;
    }
}
