// Stand-in for Kakadu's Java binding (kdu_jni.KduException), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

/**
 * Thrown by Kakadu when an error message is flushed.
 */
public class KduException extends Exception {

    private static final long serialVersionUID = 1L;

    public KduException() {
    }

    public KduException(String message) {
        super(message);
    }
}
