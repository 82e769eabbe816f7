// Stand-in for Kakadu's Java binding (kdu_jni.Kdu_global), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

/**
 * Kakadu's global functions and constants: the message handlers and the JP2 box types.
 */
public class Kdu_global {

    /** Box type of an XML box ("xml "). */
    public static final long jp2_xml_4cc = 0x786d6c20L;

    private static Kdu_message warningHandler;
    private static Kdu_message errorHandler;

    public static void Kdu_customize_warnings(Kdu_message handler) throws KduException {
        warningHandler = handler;
    }

    public static void Kdu_customize_errors(Kdu_message handler) throws KduException {
        errorHandler = handler;
    }

    /** Reports an error through the error handler, which throws; else throws itself. */
    static KduException error(Exception cause) throws KduException {
        if (errorHandler != null) {
            errorHandler.Put_text(String.valueOf(cause.getMessage()));
            errorHandler.Flush(true);
        }
        KduException e = new KduException(cause.getMessage());
        e.initCause(cause);
        return e;
    }
}
