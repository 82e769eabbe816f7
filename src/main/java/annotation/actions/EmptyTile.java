/*
 * Tile with no content: it reads as zero bytes, reports itself as uncompressed, refuses to decode
 * an image and sits at position (-1, -1), so callers can tell it apart from a placed tile.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class EmptyTile extends AbstractTile {
    public EmptyTile() {
    }

    public byte[] readBytes() throws IOException {
        return new byte[0];
    }

    public boolean isUncompressed() {
        return true;
    }

    public BufferedImage readImage() throws IOException, MScopeException {
        throw new MScopeException("Only valid for uncompressed image ");
    }

    public Point getPosition() {
        return new Point(-1, -1);
    }

    @Override
    public byte[] getBytes() throws IOException, MScopeException {
        return this.readBytes();
    }
}
