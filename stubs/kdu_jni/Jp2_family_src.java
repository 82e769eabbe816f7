// Stand-in for Kakadu's Java binding (kdu_jni.Jp2_family_src), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

import java.io.File;

/**
 * A JP2 family file opened for reading.
 */
public class Jp2_family_src {

    File file;

    public void Open(String fname) throws KduException {
        file = new File(fname);
        if (!file.isFile())
            throw new KduException("Cannot open " + fname);
    }

    public void Close() {
        file = null;
    }
}
