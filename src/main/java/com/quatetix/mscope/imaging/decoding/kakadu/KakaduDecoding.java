package com.quatetix.mscope.imaging.decoding.kakadu;

import java.io.File;

import kdu_jni.Jp2_family_src;
import kdu_jni.KduException;
import kdu_jni.Kdu_codestream;

/**
 * Decodes JPEG 2000 (JP2) files with Kakadu.
 */
public class KakaduDecoding {

    /**
     * Opens the file, runs the task with a decoder of it and closes it.
     *
     * @return what the task returns
     */
    public static Object decode(File file, final DecoderTask task) throws KduException, KakaduUnavailableException {
        return KakaduFiles.open(file, new KakaduFiles.Opened<Object>() {
            @Override
            public Object run(Jp2_family_src family, Kdu_codestream codestream)
                    throws KduException, KakaduUnavailableException {
                return task.run(new KakaduImageDecoder(codestream));
            }
        });
    }
}
