// Stand-in for Kakadu's Java binding (kdu_jni.Kdu_coords), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

/**
 * A point or a size.
 */
public class Kdu_coords {

    private int x;
    private int y;

    public int Get_x() {
        return x;
    }

    public int Get_y() {
        return y;
    }

    public void Set_x(int x) {
        this.x = x;
    }

    public void Set_y(int y) {
        this.y = y;
    }
}
