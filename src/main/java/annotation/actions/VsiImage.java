/*
 * Presents one image, stored as raw pixels at a known offset of a VSI stream, as a layer with a
 * single level and a single tile. The constructor copies offset, length and size from the entry
 * into a RawJpegImage, whose constructor also sets the outer colour model. getTileBytes later
 * reads the pixels under the stream lock, encodes them as JPEG once and caches the result.
 * Requests for any level or any tile return that same object.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiImageEntry;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Point;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The <code>VsiImage</code> layer wraps a single raw image stored inside
 * the VSI file.  Its pixel data is read on request and handed out as
 * JPEG bytes.
 */
public class VsiImage extends VsiBaseLayer {
  /**
   * The only level; getLevel returns it whatever level is asked for.
   */
  private RawJpegImage flatImage;
  /**
   * Length of the raw pixel data in the stream, not of the encoded JPEG.
   */
  private long byteCount;
  /**
   * Set by RawJpegImage's constructor and used by its getTileBytes to lay out the raster.
   */
  private ColorModel colorModel;

// CONSTRUCTOR

  public VsiImage (ImageGeometry imageGeometry, int scaleFactor, double predominantFactor,
    VirtualRandomAccessFile stream, VsiImageEntry fsImage) throws MScopeException, IOException
  {
    super(imageGeometry, scaleFactor, predominantFactor);
    long offset = fsImage.getOffset();
    // Length and size are narrowed to int, so the entry's values must fit.
    int byteCount = (int) fsImage.getLength();
    int width = (int) fsImage.getWidth();
    int height = (int) fsImage.getHeight() ;
    this.flatImage = new RawJpegImage(width, height, stream, offset, byteCount);
    this.byteCount = byteCount;
  }

// BASE LAYER METHODS

  @Override
  public long getDataSize () throws MScopeException
  { return byteCount; }

  @Override
  public int getLevelCount ()
  { return 1; }

  @Override
  public VirtualLevel getLevel (int requestedLevel) throws IOException
  { return flatImage; }

// PRIVATE CLASSES

  /**
   * The <code>RawJpegImage</code> class is a lightweight wrapper that
   * reads a single image from the VSI file and hands it out as JPEG bytes.
   */
  class RawJpegImage extends VirtualLevelBase implements TileData {
    private VirtualRandomAccessFile file;
    private long offset;
    private int length;

    private byte [] jpegBytes = null;

    private RawJpegImage (int nWidth, int nHeight, VirtualRandomAccessFile imageFile, long nOffset,
      int iLength) throws MScopeException, IOException
    {
      // Level size and tile size are the same, so the whole picture is one tile.
      super(LevelIndex.of(0, 0), nWidth, nHeight, nWidth, nHeight, 0.0F, 0.0F);
      this.file = imageFile;
      this.offset = nOffset;
      this.length = iLength;

      // the raw data is read as 8-bit sRGB
      ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
      colorModel = new ComponentColorModel(cs, new int[] {8, 8, 8}, false, false,
        ComponentColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
    }

    /**
     * Shares the cached JPEG built by getTileBytes.
     */
    @Override
    public byte[] getBytes () throws IOException, MScopeException
    { return getTileBytes(); }

    /**
     * Mean of the outer layer's x and y scales.
     */
    @Override
    public double getScale ()
    { return VsiImage.this.getBounds().getAverageScale(); }

    public String getDescription (boolean raw) throws MScopeException, IOException
    { return "VSI Internal Flat Image"; }

    /**
     * There is only one tile, so any id returns this object.
     */
    public TileData readTile (TileId tileId) throws MScopeException, TileIndexException
    { return this; }

    public String getImageType () throws MScopeException
    { return VirtualImageUtils.ImageType.OLYMPUS_VSI.getId(); }

    /*---------------------------------------------------------------------------*/
    // TILE DATA METHODS
    /*---------------------------------------------------------------------------*/

    public byte[] getTileBytes () throws IOException, MScopeException
    {
      // The JPEG is built once and cached; later calls return it without touching the stream.
      if (jpegBytes == null) {
        try {
          // read the raw pixels and re-encode them as JPEG
          file.getLock().lock();
          file.seek(offset);
          // The raw data is taken as width x height pixels of three interleaved 8-bit samples; a
          // 100 x 50 image needs 15,000 bytes.
          byte[] jpegBytes = new byte[length];
          file.read(jpegBytes);

          DataBufferByte buffer = new DataBufferByte(jpegBytes, jpegBytes.length);
          WritableRaster raster = Raster.createWritableRaster(colorModel.createCompatibleSampleModel(getWidth(), getHeight()),
            buffer, null);
          BufferedImage bufferedImage = new BufferedImage(colorModel, raster, false, null);
          ByteArrayOutputStream imageOutputStream = new ByteArrayOutputStream();
          ImageIO.write(bufferedImage, "JPEG", imageOutputStream);
          this.jpegBytes = imageOutputStream.toByteArray();
          imageOutputStream.close();
        } finally {
          // Released in finally, so a failed read or encode does not leave the stream locked for
          // other readers.
          file.getLock().unlock();
        }
      }

      return jpegBytes;
    }

    /**
     * Reports compressed because callers receive JPEG bytes; getImage accordingly refuses.
     */
    public boolean isCompressed ()
    { return true; }

    public BufferedImage getImage () throws IOException, MScopeException
    { throw new MScopeException("Only valid for uncompressed image "); }

    /**
     * This image has no reference point; (-1, -1) is returned.
     */
    public Point getReferencePoint ()
    { return new Point(-1,-1); }
  }
}
