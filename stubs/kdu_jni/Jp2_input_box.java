// Stand-in for Kakadu's Java binding (kdu_jni.Jp2_input_box), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the top-level boxes of a JP2 family file, one after the other.
 */
public class Jp2_input_box {

    private RandomAccessFile in;
    private long type;
    private long contentEnd;

    /** Opens the first box of the file. */
    public boolean Open(Jp2_family_src src) throws KduException {
        try {
            in = new RandomAccessFile(src.file, "r");
        } catch (IOException e) {
            throw Kdu_global.error(e);
        }
        return readHeader(0);
    }

    /** Opens the box after this one. */
    public boolean Open_next() throws KduException {
        return in != null && readHeader(contentEnd);
    }

    private boolean readHeader(long start) throws KduException {
        try {
            if (start + 8 > in.length())
                return false;
            in.seek(start);
            long length = in.readInt() & 0xFFFFFFFFL;
            type = in.readInt() & 0xFFFFFFFFL;
            if (length == 1)
                length = in.readLong();
            contentEnd = length == 0 ? in.length() : start + length;
            return true;
        } catch (IOException e) {
            throw Kdu_global.error(e);
        }
    }

    public long Get_box_type() {
        return type;
    }

    public long Get_remaining_bytes() throws KduException {
        try {
            return contentEnd - in.getFilePointer();
        } catch (IOException e) {
            throw Kdu_global.error(e);
        }
    }

    public int Read(byte[] buf, int num_bytes) throws KduException {
        try {
            int n = (int) Math.min(num_bytes, Get_remaining_bytes());
            in.readFully(buf, 0, n);
            return n;
        } catch (IOException e) {
            throw Kdu_global.error(e);
        }
    }

    public boolean Close() {
        try {
            if (in != null)
                in.close();
        } catch (IOException e) {
            return false;
        }
        in = null;
        return true;
    }
}
