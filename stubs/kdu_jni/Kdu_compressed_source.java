// Stand-in for Kakadu's Java binding (kdu_jni.Kdu_compressed_source), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

/**
 * A source of a JPEG 2000 codestream.
 */
public class Kdu_compressed_source {

    File file;

    /** Opens the codestream (or the JP2 file holding it) for reading. */
    ImageInputStream open() throws IOException {
        return ImageIO.createImageInputStream(file);
    }

    public void Close() throws KduException {
        file = null;
    }
}
