// Stand-in for Kakadu's Java binding (kdu_jni.Kdu_message), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

/**
 * Receives Kakadu's warning or error messages; applications extend it.
 */
public class Kdu_message {

    public void Put_text(String text) throws KduException {
    }

    public void Flush(boolean end_of_message) throws KduException {
    }
}
