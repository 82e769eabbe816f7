/*
 * Writes multi-page tiled TIFFs with the JDK TIFF writer into a JUnit temporary directory and
 * opens them through VirtualImagePool. The tests check image type, size, level count, scale, pixel
 * size, and the magnification and date read from the pages' descriptions, along with label and
 * macro sub-images and tile pixels. They also check how the pool shares one image across
 * check-outs and how it treats files that are not slides. Every pixel is painted with color of its
 * full-level position, so a tile's expected value follows from where it sits. write adds one page
 * per description, each half the size of the one before.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.Loadable;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens tiny tiled TIFF slides, written here with the JDK's TIFF writer, through the image pool.
 */
class TiffImageTest
{
  @TempDir
  Path dir;

  /** The tile size of each level that {@link #write} writes. */
  private int[] tileSizes = { 16, 16, 16, 16, 16 };

  @Test
  void opensTiledTiff() throws Exception
  {
    File file = write("plain.tif", null, null, null);
    VirtualSubImage image = VirtualImagePool.getInstance().checkOut(file);
    try
    {
      assertEquals("tiff", image.getImageType());
      assertEquals(40, image.getWidth());
      assertEquals(24, image.getHeight());
      assertEquals(2, image.getLevelCount(0));
      // Two undescribed pages make two levels, the second half the size of the first, hence scale
      // 2.
      assertEquals(2.0, image.getLevel(LevelIndex.of(0, 1)).getScale());
      // tile (1,1) of the full level starts at pixel (16,16)
      BufferedImage tile = read(image, 0, 1, 1);
      assertEquals(16, tile.getWidth());
      assertEquals(color(16, 16), tile.getRGB(0, 0) & 0xffffff);
    }
    finally
    {
      VirtualImagePool.getInstance().checkIn(image);
    }
  }

  @Test
  void readsTileOfLowerLevelWithMoreColumnsThanTheFirst() throws Exception
  {
    // Level 0 (40 x 24) fits in one 48-pixel tile, while level 1 (20 x 12) needs two 16-pixel
    // tiles. Its tile 1 starts at level-1 x 16, which is full-level x 32.
    tileSizes = new int[] { 48, 16 };
    File file = write("grid.tif", null, null, null);
    VirtualSubImage image = VirtualImagePool.getInstance().checkOut(file);
    try
    {
      // level 0 is one 48-pixel tile wide, level 1 two 16-pixel tiles
      assertEquals(color(32, 0), read(image, 1, 1, 0).getRGB(0, 0) & 0xffffff);
    }
    finally
    {
      VirtualImagePool.getInstance().checkIn(image);
    }
  }

  @Test
  void opensPanoptiqTiff() throws Exception
  {
    File file = write("panoptiq.tif", "JPEG", "Panoptiq|AppMag = 20|MPP = 0.5", "Panoptiq|AppMag = 20|MPP = 0.5");
    VirtualSubImage image = VirtualImagePool.getInstance().checkOut(file);
    try
    {
      assertEquals("panoptiq", image.getImageType());
      assertEquals(20, ((TiffImage)image).getMagnification());
      assertEquals(0.5, ((TiffImage)image).getPixelSize());
      // Level 1 has twice the pixel size of the 0.5 given in the description.
      assertEquals(1.0, image.getLevel(LevelIndex.of(0, 1)).getPixelSize());
      // JPEG compression shifts colours, so each channel (shifts 0, 8 and 16) may differ by less
      // than 12; level 1 pixel (3, 3) was painted color(6, 6).
      int rgb = read(image, 1, 0, 0).getRGB(3, 3), expected = color(6, 6);
      for (int shift = 0; shift < 24; shift += 8)
        assertTrue(Math.abs((rgb >> shift & 0xff) - (expected >> shift & 0xff)) < 12);
    }
    finally
    {
      VirtualImagePool.getInstance().checkIn(image);
    }
  }

  @Test
  void opensLabelMacroTiff() throws Exception
  {
    String xml = "<?xml version=\"1.0\"?><DataObject><Attribute Name=\"DICOM_ACQUISITION_DATETIME\">20200102030405.000000</Attribute>"
        + "<Attribute Name=\"PIM_DP_SCANNED_IMAGES\"><Array><DataObject>"
        + "<Attribute Name=\"DICOM_PIXEL_SPACING\">\"0.00025\" \"0.00025\"</Attribute></DataObject></Array></Attribute></DataObject>";
    // Four pages: level 0 with the XML, level 1, then a 10-pixel label page and a 5-pixel macro
    // page (40 >> 2 and 40 >> 3), which the level count of 2 leaves out.
    File file = write("dataobject.tif", null, xml, "level=1 scale=2", "Label", "Macro");
    VirtualSubImage image = VirtualImagePool.getInstance().checkOut(file);
    try
    {
      assertEquals("dataobject-tiff", image.getImageType());
      assertEquals(2, image.getLevelCount(0));
      assertEquals(0.5, image.getLevel(LevelIndex.of(0, 1)).getPixelSize());
      assertEquals(4, ((TiffImage)image).getMagnification());
      // The date keeps the whole seconds of the acquisition attribute; its fractional part does
      // not appear in the expected value.
      assertEquals(new SimpleDateFormat("yyyyMMddHHmmss").parse("20200102030405"), ((TiffImage)image).getDate());
      VirtualSubImage label = ((Loadable)image).getSubImage(SubImageType.LABEL);
      assertEquals(10, label.getWidth());
      // Label pixel (2, 1) is on the third page, painted as color(2 << 2, 1 << 2) = color(8, 4).
      assertEquals(color(8, 4), read(label, 0, 0, 0).getRGB(2, 1) & 0xffffff);
      assertEquals(5, ((Loadable)image).getSubImage(SubImageType.MACRO).getWidth());
    }
    finally
    {
      VirtualImagePool.getInstance().checkIn(image);
    }
  }

  @Test
  void opensLabelMacroTiffWithAPageWithoutDescription() throws Exception
  {
    // The third page gets no ImageDescription field at all, since write skips null descriptions.
    File file = write("undescribed.tif", null, "<?xml version=\"1.0\"?><DataObject/>", "level=1 scale=2", null);
    VirtualSubImage image = VirtualImagePool.getInstance().checkOut(file);
    try
    {
      assertEquals("dataobject-tiff", image.getImageType());
      assertEquals(40, image.getWidth());
    }
    finally
    {
      VirtualImagePool.getInstance().checkIn(image);
    }
  }

  @Test
  void poolSharesAnImageUntilItsLastCheckIn() throws Exception
  {
    VirtualImagePool pool = VirtualImagePool.getInstance();
    File file = write("shared.tif", null, null, null);
    VirtualSubImage first = pool.checkOut(file);
    // A second check-out of the same file returns the same object.
    assertSame(first, pool.checkOut(file));
    pool.checkIn(first);
    // With one check-out still held, closeImage refuses and returns false.
    assertFalse(pool.closeImage(file));
    pool.checkIn(first);
    // The last check-in leaves the image open; only closeImage then closes it.
    assertTrue(first.isOpen());
    assertTrue(pool.closeImage(file));
    assertFalse(first.isOpen());
  }

  @Test
  void poolOpensUnknownFilesAsUnsupportedAndRefusesBrokenOnes() throws Exception
  {
    File text = dir.resolve("notes.txt").toFile();
    Files.write(text.toPath(), "not a slide".getBytes());
    // A file that is not a slide still comes back, typed unsupported, but asking its source for
    // geometry throws.
    VirtualSubImage unsupported = VirtualImagePool.getInstance().checkOutScaled(text, 1f, false);
    assertEquals("unsupported", unsupported.getImageType());
    assertThrows(MScopeException.class, () -> unsupported.getSource().getGeometry());
    VirtualImagePool.getInstance().checkIn(unsupported);
    File junk = dir.resolve("junk.tif").toFile();
    Files.write(junk.toPath(), "not a tiff".getBytes());
    // A .tif that is not a TIFF yields null instead.
    assertNull(VirtualImagePool.getInstance().checkOut(junk));
  }

  private static int color(int x, int y)
  {
    // Red is x * 6 and green is y * 10, both under 256 for the 40 x 24 level, and blue stays 128;
    // for example, color(16, 16) is 0x60a080.
    return x * 6 << 16 | y * 10 << 8 | 128;
  }

  private static BufferedImage read(VirtualSubImage image, int level, int x, int y) throws Exception
  {
    byte[] bytes = image.readTile(new TileId(TileIndex.of(level, 0), new TileCoordinate(x, y))).getBytes();
    return ImageIO.read(new ByteArrayInputStream(bytes));
  }

  /** Writes a 40 x 24 slide and its pages of half the size before, in square tiles, one page per description. */
  private File write(String name, String compression, String... descriptions) throws Exception
  {
    File file = dir.resolve(name).toFile();
    ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
    try (ImageOutputStream out = ImageIO.createImageOutputStream(file))
    {
      writer.setOutput(out);
      // A write sequence puts every image into the same file as its own page.
      writer.prepareWriteSequence(null);
      for (int level = 0; level < descriptions.length; level++)
      {
        // Page n is 40 >> n by 24 >> n, and each of its pixels gets the colour of the full-level
        // pixel it stands for, color(x << n, y << n).
        BufferedImage img = new BufferedImage(40 >> level, 24 >> level, BufferedImage.TYPE_3BYTE_BGR);
        for (int y = 0; y < img.getHeight(); y++)
          for (int x = 0; x < img.getWidth(); x++)
            img.setRGB(x, y, color(x << level, y << level));
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
        // Tiles are square, with the size tileSizes gives for this page.
        param.setTiling(tileSizes[level], tileSizes[level], 0, 0);
        if (compression != null)
        {
          param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
          param.setCompressionType(compression);
        }
        // Turning the default metadata into a TIFFDirectory allows adding the ImageDescription
        // field, tag 270 of type ASCII.
        TIFFDirectory tiff = TIFFDirectory.createFromMetadata(
            writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), param));
        if (descriptions[level] != null)
          tiff.addTIFFField(new TIFFField(new TIFFTag("ImageDescription", 270, 1 << TIFFTag.TIFF_ASCII),
              TIFFTag.TIFF_ASCII, 1, new String[] { descriptions[level] }));
        writer.writeToSequence(new IIOImage(img, null, tiff.getAsMetadata()), param);
      }
      writer.endWriteSequence();
    }
    return file;
  }
}
