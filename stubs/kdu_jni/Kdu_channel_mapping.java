// Stand-in for Kakadu's Java binding (kdu_jni.Kdu_channel_mapping), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

/**
 * How the components of a codestream make the channels of the decoded image.
 */
public class Kdu_channel_mapping {

    public boolean Configure(Kdu_codestream codestream) throws KduException {
        return codestream.reader != null;
    }
}
