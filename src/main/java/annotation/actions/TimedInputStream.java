/*
 * Routes bulk reads and skips through the single-byte read() of CountingInputStream, one byte per
 * call, so every byte takes that path.
 */
package annotation.actions;

import java.io.IOException;
import java.io.InputStream;

class TimedInputStream extends CountingInputStream {
    public TimedInputStream(InputStream baseStream) {
        super(baseStream);
    }

    @Override
    public int read(byte[] data) throws IOException {
        return read(data, 0, data.length);
    }

    @Override
    public int read(byte[] data, int start, int length) throws IOException {
        int counter = 0;
        boolean eof = false;
        while (counter < length) {
            int val = read();
            if (val < 0) {
                eof = true;
                break;
            }
            data[start + counter] = (byte) val;
            ++counter;
        }
        // Returns the bytes copied, -1 only when nothing was copied and the end was hit, and 0 for
        // a zero length; for example, asking for 4 with 2 bytes left gives 2, then -1.
        return counter > 0 ? counter : (eof ? -1 : 0);
    }

    @Override
    public long skip(long length) throws IOException {
        long counter = 0L;
        boolean eof = false;
        while (counter < length) {
            int val = read();
            if (val < 0) {
                eof = true;
                break;
            }
            ++counter;
        }
        // Bytes are read and discarded, so skipping also passes through read(); unlike read, this
        // returns -1 rather than 0 when the stream is already at its end.
        return counter > 0L ? counter : (eof ? -1L : 0L);
    }
}
