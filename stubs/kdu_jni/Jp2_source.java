// Stand-in for Kakadu's Java binding (kdu_jni.Jp2_source), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

/**
 * The codestream of a JP2 file.
 */
public class Jp2_source extends Kdu_compressed_source {

    private Jp2_family_src family;

    public void Open(Jp2_family_src src) throws KduException {
        family = src;
    }

    public boolean Read_header() throws KduException {
        file = family.file;
        return file != null;
    }
}
