package com.quatetix.mscope.ems.imaging.virtual.type.olympus.ets;

import annotation.actions.SubImageDelegate;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.BaseTileData;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.imaging.tile.TileId;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * The pyramid of a VSI stack, read from its Olympus ETS file. The file
 * begins with an "SIS" header (dimension count, offset of the "ETS" header,
 * offset and count of the tile table); the "ETS" header gives the pixel type,
 * channel count, compression and tile size; each entry of the tile table
 * gives a tile's coordinates (x, y, any z/channel coordinates, pyramid level
 * last), its offset and its size. Tiles of the first plane are read; JPEG,
 * JPEG 2000, PNG and BMP tiles are handed out as stored, raw 8-bit tiles as
 * PNG.
 */
public class EtsImage implements SubImageDelegate {
  private static final Logger logger = Logger.getLogger(EtsImage.class);

  private static final int RAW = 0;
  private static final int UCHAR = 2;

  private File file;
  private int predominantFactor;
  private double scale;
  private int width;
  private int height;

  private RandomAccessFile dataFile;
  private int pixelType;
  private int channels;
  private int compression;
  private final List<EtsLevel> levels = new ArrayList<EtsLevel>();

  @Override
  public void setFile (File file)
  { this.file = file; }

  @Override
  public void setPredominantFactor (int predominantFactor)
  { this.predominantFactor = predominantFactor; }

  @Override
  public void setScale (double scale)
  { this.scale = scale; }

  /** The size of the full resolution level, from the VSI file. */
  public void setDimensions (int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  @Override
  public void open () throws MScopeException, IOException
  {
    dataFile = new RandomAccessFile(file, "r");
    ByteBuffer sis = read(0, 48);
    if (sis.getInt(0) != 0x534953)
      throw new MScopeException(file + " is not an ETS file");
    int dimensions = sis.getInt(12);
    ByteBuffer ets = read(sis.getLong(16), 36);
    if (ets.getInt(0) != 0x535445)
      throw new MScopeException(file + " has no ETS header");
    pixelType = ets.getInt(8);
    channels = ets.getInt(12);
    compression = ets.getInt(20);
    int tileWidth = ets.getInt(28);
    int tileHeight = ets.getInt(32);

    int entrySize = 4 + 4 * dimensions + 16;
    ByteBuffer table = read(sis.getLong(32), sis.getInt(40) * entrySize);
    for (int p = 0; p < table.capacity(); p += entrySize) {
      boolean firstPlane = true;
      for (int d = 2; d < dimensions - 1; d++)
        firstPlane &= table.getInt(p + 4 + 4 * d) == 0;
      if (!firstPlane)
        continue;
      int level = table.getInt(p + 4 * dimensions);
      while (levels.size() <= level) {
        int n = levels.size();
        levels.add(new EtsLevel(n, Math.max(1, width >> n), Math.max(1, height >> n), tileWidth, tileHeight));
      }
      long key = ((long) table.getInt(p + 4) << 32) | table.getInt(p + 8);
      levels.get(level).tiles.put(key, new long[] {table.getLong(p + 4 + 4 * dimensions), table.getInt(p + 12 + 4 * dimensions)});
    }
    logger.debug("Opened " + file + ": " + levels.size() + " levels of " + width + "x" + height + " at "
      + predominantFactor + "x, compression " + compression);
  }

  @Override
  public void close () throws IOException
  {
    levels.clear();
    if (dataFile != null)
      dataFile.close();
  }

  @Override
  public long getDataSize () throws MScopeException
  { return file.length(); }

  @Override
  public int getLevelCount ()
  { return levels.size(); }

  @Override
  public VirtualLevel getLevel (int level) throws IOException
  { return levels.get(level); }

  private ByteBuffer read (long offset, int length) throws IOException
  {
    byte[] bytes = new byte[length];
    synchronized (dataFile) {
      dataFile.seek(offset);
      dataFile.readFully(bytes);
    }
    return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
  }

  /**
   * A level of the pyramid: its tiles by column and row.
   */
  private class EtsLevel extends VirtualLevelBase {
    private final Map<Long, long[]> tiles = new HashMap<Long, long[]>();

    EtsLevel (int level, int width, int height, int tileWidth, int tileHeight)
    {
      super(LevelIndex.of(0, level), width, height, tileWidth, tileHeight, 0, 0);
      setScale(1 << level);
      setPixelSize(scale * (1 << level));
    }

    @Override
    public TileData readTile (TileId tileId)
    {
      final long[] tile = tiles.get(((long) tileId.getPosition().getX() << 32) | tileId.getPosition().getY());
      if (tile == null)
        return TileData.EMPTY;
      return new BaseTileData() {
        @Override
        public byte[] getBytes () throws IOException, MScopeException
        {
          byte[] bytes = read(tile[0], (int) tile[1]).array();
          return compression == RAW ? toPng(bytes) : bytes;
        }
      };
    }

    /** Encodes the raw pixels of a tile as PNG. */
    private byte[] toPng (byte[] pixels) throws IOException, MScopeException
    {
      if (pixelType != UCHAR || (channels != 1 && channels != 3))
        throw new MScopeException("Raw ETS tiles of pixel type " + pixelType + " and " + channels + " channels are not read");
      BufferedImage image = new BufferedImage(tileWidth, tileHeight,
        channels == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
      image.getRaster().setDataElements(0, 0, tileWidth, tileHeight, pixels);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "png", out);
      return out.toByteArray();
    }
  }
}
