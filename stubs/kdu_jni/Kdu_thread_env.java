// Stand-in for Kakadu's Java binding (kdu_jni.Kdu_thread_env), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

/**
 * Kakadu's environment of decoding threads; the stand-in decodes on the caller's thread.
 */
public class Kdu_thread_env {
}
