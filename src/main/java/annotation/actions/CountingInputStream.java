/*
 * Wraps a stream and adds to a running total the number of bytes each read returns, so getCount
 * always reflects what has passed through the two read methods overridden here.
 */
package annotation.actions;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that counts the bytes read from it.
 */
class CountingInputStream extends FilterInputStream {

    private long count;

    CountingInputStream(InputStream in) {
        super(in);
    }

    /** The bytes read so far. */
    public long getCount() {
        return count;
    }

    @Override
    public int read() throws IOException {
        int value = super.read();
        // A result of -1 marks the end of the stream and adds nothing to the count.
        if (value >= 0) {
            count++;
        }
        return value;
    }

    @Override
    public int read(byte[] data, int start, int length) throws IOException {
        int read = super.read(data, start, length);
        // A negative result means end of stream and 0 means nothing was read, so only a positive
        // result is added.
        if (read > 0) {
            count += read;
        }
        return read;
    }
}
