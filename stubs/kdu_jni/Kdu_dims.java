// Stand-in for Kakadu's Java binding (kdu_jni.Kdu_dims), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

/**
 * A rectangle: its position and size.
 */
public class Kdu_dims {

    private final Kdu_coords pos = new Kdu_coords();
    private final Kdu_coords size = new Kdu_coords();

    public Kdu_coords Access_pos() {
        return pos;
    }

    public Kdu_coords Access_size() {
        return size;
    }

    public boolean Is_empty() {
        return size.Get_x() <= 0 || size.Get_y() <= 0;
    }
}
