// Stand-in for Kakadu's Java binding (kdu_jni.KakaduNativeLibraryLoader), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

import javax.imageio.ImageIO;

/**
 * Loads Kakadu: here, finds the JPEG 2000 reader that does the decoding.
 */
public class KakaduNativeLibraryLoader {

    private static Throwable lastException;

    public static boolean isKakaduAvailable() {
        boolean available = ImageIO.getImageReadersByFormatName("jpeg2000").hasNext();
        lastException = available ? null : new UnsatisfiedLinkError("No JPEG 2000 image reader");
        return available;
    }

    public static Throwable getLastException() {
        return lastException;
    }
}
