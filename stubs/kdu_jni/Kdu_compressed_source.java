// Stand-in for Kakadu's Java binding (kdu_jni.Kdu_compressed_source), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

import java.io.File;

/**
 * A source of a JPEG 2000 codestream.
 */
public class Kdu_compressed_source {

    File file;

    public void Close() {
        file = null;
    }
}
