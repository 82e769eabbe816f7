/*
 * Writes and checks encoded tiles at segment-relative column and row.
 */
package annotation.actions;

import java.io.IOException;

public interface TileWriter {

    void write(int x, int y, byte[] tile)
            throws Exception;

    boolean exists(int x, int y) throws IOException;
}
