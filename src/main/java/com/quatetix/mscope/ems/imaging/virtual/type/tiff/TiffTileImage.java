package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * One page (directory) of a TIFF file as a tiled level: reads the tile offsets and byte counts
 * (strips count as tiles one strip high) and gives the tiles as encoded images. JPEG tiles are
 * given as stored, completed with the page's JPEG tables; uncompressed tiles and RGB-coded JPEG
 * tiles are decoded and given as PNG.
 */
public class TiffTileImage extends VirtualLevelBase
{
  private static final int NONE = 1, JPEG = 7, YCBCR = 6;

  private final SeekableStream stream;
  private TIFFDirectory2GB dir;
  private int compression;
  private int photometric;
  private int samples;
  private long[] tileOffsets;
  private long[] tileByteCounts;
  private byte[] jpegTables;
  /** The JPEG tables without their end marker, put before each tile; null if the page has none */
  private byte[] jpegHeader;

  /**
   * Takes the size of the page and, for a tiled page, its tiles; the tiles of a page of strips
   * are set by the reader ({@link TiffImage#getStripOffsets} and the like).
   * @param in the stream of the TIFF file, shared by all pages
   * @param dirNumber the number of the directory in the file, given to {@link #readMicronsPerPixel}
   * @param historyIndex the number that {@link TiffImage#getHistoryIndex} gave the page
   * @param dir the directory of the page
   * @param pb the decoding parameters of the page (the stream and its TIFFDecodeParam)
   */
  public TiffTileImage(SeekableStream in, int dirNumber, int historyIndex, TIFFDirectory2GB dir, ParameterBlock pb)
  {
    stream = in;
    this.dir = dir;
    setSize((int)dir.getTagLong(256), (int)dir.getTagLong(257));
    if (dir.hasTag(322))
    {
      setTileWidth((int)dir.getTagLong(322));
      setTileHeight((int)dir.getTagLong(323));
      tileOffsets = dir.getField(324).getAsLongs();
      tileByteCounts = dir.getField(325).getAsLongs();
    }
    readMicronsPerPixel(dir, dirNumber);
  }

  /** Sets the directory whose tags tell how the tiles are coded; {@link #load} reads them. */
  public void setDirectory(TIFFDirectory2GB dir)
  {
    this.dir = dir;
  }

  /**
   * Sets the JPEG tables (SOI, tables, EOI) that complete each tile.
   * @param length the number of bytes from {@code offset} on, 0 for all of them
   */
  public void setJpegTables(byte[] tables, int offset, int length)
  {
    jpegTables = Arrays.copyOfRange(tables, offset, length > 0 ? offset + length : tables.length);
  }

  /**
   * Reads from the directory how the tiles are coded: compression, colour space, samples,
   * and the JPEG tables (tag 347) unless they were set.
   */
  public void load()
  {
    compression = dir.hasTag(259) ? (int)dir.getTagLong(259) : NONE;
    photometric = dir.hasTag(262) ? (int)dir.getTagLong(262) : 2;
    samples = dir.hasTag(277) ? (int)dir.getTagLong(277) : 1;
    if (jpegTables == null && dir.hasTag(347))
      jpegTables = dir.getField(347).getAsBytes();
  }

  /**
   * Gets ready to read tiles: keeps the JPEG tables without their end marker, to put before each tile.
   */
  public void prepare() throws IOException
  {
    jpegHeader = compression == JPEG && jpegTables != null && jpegTables.length > 4
        ? Arrays.copyOf(jpegTables, jpegTables.length - 2) : null;
  }

  /**
   * Sets the pixel size from the page's resolution tags (282, 296); readers with the pixel
   * size elsewhere override it.
   * @param level the number of the page
   */
  protected void readMicronsPerPixel(TIFFDirectory2GB tiffDirectory, int level)
  {
    int unit = tiffDirectory.hasTag(296) ? (int)tiffDirectory.getTagLong(296) : 2;
    if (tiffDirectory.hasTag(282) && tiffDirectory.getTagDouble(282) > 0 && (unit == 2 || unit == 3))
      setPixelSize((unit == 2 ? 25400 : 10000) / tiffDirectory.getTagDouble(282));
  }

  public long[] getTileOffsets()
  {
    return tileOffsets;
  }

  public void setTileOffsets(long[] tileOffsets)
  {
    this.tileOffsets = tileOffsets;
  }

  public void setTileByteCounts(long[] tileByteCounts)
  {
    this.tileByteCounts = tileByteCounts;
  }

  @Override
  public TileData readTile(TileId tileId) throws TileIndexException
  {
    TileCoordinate p = tileId.getPosition();
    if (p.getX() < 0 || p.getY() < 0 || p.getX() >= getTilesAcross() || p.getY() >= getTilesDown())
      throw new TileIndexException("No tile " + p + " in " + this);
    final int index = p.getY() * getTilesAcross() + p.getX();
    return () -> encode(readTileBytes(index));
  }

  /**
   * The bytes of a tile as stored; a JPEG tile is completed with the page's JPEG tables.
   */
  private byte[] readTileBytes(int index) throws IOException
  {
    byte[] data = new byte[(int)tileByteCounts[index]];
    synchronized (stream)
    {
      stream.seek(tileOffsets[index]);
      stream.readFully(data);
    }
    if (jpegHeader != null)
    {
      // tables: SOI ... EOI, tile: SOI ... EOI; the tables without EOI, then the tile without SOI
      byte[] merged = Arrays.copyOf(jpegHeader, jpegHeader.length + data.length - 2);
      System.arraycopy(data, 2, merged, jpegHeader.length, data.length - 2);
      data = merged;
    }
    return data;
  }

  /**
   * JPEG tiles that any JPEG decoder reads right (YCbCr or grey) are given as stored,
   * the others are decoded and given as PNG.
   */
  private byte[] encode(byte[] data) throws IOException, MScopeException
  {
    if (compression == JPEG && (photometric == YCBCR || samples == 1))
      return data;
    BufferedImage image;
    if (compression == JPEG)
    {
      // RGB-coded JPEG: take the samples without the decoder's YCbCr conversion
      ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
      try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data)))
      {
        reader.setInput(in);
        Raster raster = reader.readRaster(0, null);
        image = new BufferedImage(raster.getWidth(), raster.getHeight(), BufferedImage.TYPE_INT_RGB);
        image.getRaster().setRect(raster);
      }
      finally
      {
        reader.dispose();
      }
    }
    else if (compression == NONE)
    {
      int w = getTileWidth(), h = getTileHeight();
      byte[] pixels = Arrays.copyOf(data, w * h * samples);
      int[] bands = samples < 3 ? new int[] { 0 } : new int[] { 0, 1, 2 };
      ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(samples < 3 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB),
          false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
      image = new BufferedImage(model, Raster.createInterleavedRaster(new DataBufferByte(pixels, pixels.length),
          w, h, w * samples, samples, bands, null), false, null);
    }
    else
      throw new MScopeException("TIFF compression " + compression + " is not supported");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }
}
