/*
 * Reads one tile from the image's shared data file: setDataRange records the tile's position and
 * length, and getData seeks there and reads those bytes.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

class TileDataReader extends com.quatetix.mscope.ems.imaging.virtual.AbstractTileData {
  private WtpImage image;
  private long offset = -1;
  private int size;
  private Rectangle bounds;
  private int index;

  TileDataReader(int tileIndex, WtpImage image, Rectangle bounds)
  {
    this.bounds = bounds;
    this.index = tileIndex;
    this.image = image;
  }

  private void setDataRange (long offset, int size) throws MScopeException {
    this.offset = offset;
    this.size = size;
    // Limits a tile to 27 bytes per pixel; for example, a 256x256 tile allows at most 1,769,472
    // bytes.
    if (this.size > (image.getTileWidth() * image.getTileHeight() * 3 * 3 * 3))
      throw new MScopeException("image file corrupt, data too large: " + size);
  }

  @Override
  public byte[] getData () throws IOException {
    byte[] jpegBytes;
    if (size > 0) {
      // The lock keeps one reader's seek and read from interleaving with another's on the shared
      // file.
      synchronized (image.dataFile) {
        image.dataFile.seek(offset);
        jpegBytes = new byte[size];
        image.dataFile.readFully(jpegBytes);
        if (image.rawPixels) {
          // prefix raw pixel data with a PPM (P6) header
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          PrintStream ps = new PrintStream(out);
          ps.print("P6\n" + image.getTileWidth() + "\n" + image.getTileHeight() +
            "\n255\n");
          out.write(jpegBytes);
          jpegBytes = out.toByteArray();
        }
      }
    } else {
      // Before any range is set, size stays 0, so the result is an empty array.
      jpegBytes = new byte[0];
    }
    return jpegBytes;
  }
}
