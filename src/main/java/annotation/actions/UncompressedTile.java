/*
 * Reads one tile's stored bytes from a file that other tiles share, at an offset and length fixed
 * when the tile is built. getBytes hands off to readBytes, which holds the file's lock around both
 * the seek and the read. Without that lock, another reader could move the shared file position
 * between the two steps.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualRandomAccessFile;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.log4j.Logger;

public class UncompressedTile extends AbstractTile {
    private static final Logger logger = Logger.getLogger(UncompressedTile.class);
    private final VirtualRandomAccessFile file;
    protected long offset = -1L;
    protected int length;
    protected BufferedImage image = null;
    private Point position;

    UncompressedTile(VirtualRandomAccessFile positionMap, long offset, long length, Point position) {
        this.file = positionMap;
        this.offset = offset;
        // The length is narrowed to int here. The narrowed value sets the size of the buffer that
        // every read allocates.
        this.length = (int)length;
        this.position = position;
    }

    @Override
    public byte[] getBytes() throws IOException, MScopeException {
        return this.readBytes();
    }

    public byte[] readBytes() throws IOException {
        byte[] data = null;

        try {
            // The lock is taken before the seek so that the seek and readFully form one step for
            // other users of the file. The finally block releases the lock even when the read
            // throws.
            this.file.getLock().lock();
            this.file.seek(this.offset);
            data = new byte[this.length];

            try {
                this.file.readFully(data);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                throw e;
            }

            byte[] result = data;
            return result;
        } finally {
            this.file.getLock().unlock();
        }
    }

    public boolean isUncompressed() {
        return true;
    }

    public BufferedImage readImage() throws IOException, MScopeException {
        throw new MScopeException("Only valid for uncompressed image ");
    }

    public Point getPosition() {
        return this.position;
    }
}
