/*
 * Builds a two-level slide on disk, made of an ini settings file, an index file and one data file
 * of JPEG tiles, then checks it out of VirtualImagePool and reads it back. writeSlide writes all
 * three files into the temporary directory and returns the ini, which is the file the pool is
 * given. jpeg makes the tile bytes. rgbOf decodes one tile and cuts a pixel down to the top bit of
 * each channel, so JPEG rounding cannot change the result. Each test returns the image to the pool
 * in finally.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens a tiny Zeiss (MIRAX) slide, Slidedat.ini with an index and a data file, through the image pool.
 */
class ZeissImage2Test {

    /** A JPEG of one colour. */
    static byte[] jpeg(int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg", out);
        return out.toByteArray();
    }

    /** The top bit of each colour channel of a pixel of a tile. */
    static int rgbOf(VirtualSubImage image, int level, int column, int x, int y) throws Exception {
        byte[] tile = image.readTile(new TileId(TileIndex.of(level, 0), new TileCoordinate(column, 0))).getBytes();
        // Masking with 0x808080 keeps only bit 7 of each channel: pure blue 0x0000ff, decoded as
        // anything from 0x80 up, gives 0x000080.
        return ImageIO.read(new ByteArrayInputStream(tile)).getRGB(x, y) & 0x808080;
    }

    /** Writes a slide of two levels: level 0 a red and a blue tile, level 1 a green one. */
    static File writeSlide(Path dir) throws Exception {
        // Two tiles of 64 pixels across and one down give the 128 x 64 full level; HIER_0_COUNT
        // names two levels, each described by its own section below.
        StringBuilder ini = new StringBuilder("[GENERAL]\nIMAGENUMBER_X = 2\nIMAGENUMBER_Y = 1\nOBJECTIVE_MAGNIFICATION = 20\n"
                + "[HIERARCHICAL]\nHIER_0_COUNT = 2\nINDEXFILE = Index.dat\n[DATAFILE]\nFILE_COUNT = 1\nFILE_0 = Data0000.dat\n");
        for (int level = 0; level < 2; level++) {
            ini.append("[LAYER_0_LEVEL_").append(level).append("_SECTION]\nIMAGE_FILL_COLOR_BGR = 16777215\n")
                    .append("IMAGE_CONCAT_FACTOR = ").append(level).append("\nMICROMETER_PER_PIXEL_X = 0.25\n")
                    .append("MICROMETER_PER_PIXEL_Y = 0.25\nDIGITIZER_WIDTH = 64\nDIGITIZER_HEIGHT = 64\nOVERLAP_X = 0\nOVERLAP_Y = 0\n");
        }
        Files.write(dir.resolve("Slidedat.ini"), ini.toString().getBytes());

        // data file: a header, then the tiles: level 0 red and blue, level 1 green
        byte[][] tiles = {jpeg(64, 64, 0xff0000), jpeg(64, 64, 0x0000ff), jpeg(64, 64, 0x00ff00)};
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Three hundred zero bytes sit ahead of the first tile, so the offsets start at 300 and
        // each next one is the previous offset plus the previous tile's length.
        data.write(new byte[300], 0, 300);
        int[] offsets = new int[3];
        for (int i = 0; i < 3; i++) {
            offsets[i] = data.size();
            data.write(tiles[i]);
        }
        Files.write(dir.resolve("Data0000.dat"), data.toByteArray());

        // index file: header, the hierarchy root (a list per level), each list's head and its one page
        ByteBuffer index = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        // Traced: the int at 37 points to 41, where the two level entries point to the list heads
        // at 49 and 57; each head is 0 and then its page's position, 65 and 105.
        index.position(37);
        index.putInt(41).putInt(49).putInt(57);
        index.putInt(0).putInt(65).putInt(0).putInt(105);
        // A page starts with its entry count and a 0; level 0's page at 65 holds two 16-byte
        // entries (column, data offset, length and 0) and ends at 105, where level 1's page
        // begins.
        index.putInt(2).putInt(0);
        for (int i = 0; i < 2; i++) {
            index.putInt(i).putInt(offsets[i]).putInt(tiles[i].length).putInt(0);
        }
        index.putInt(1).putInt(0).putInt(0).putInt(offsets[2]).putInt(tiles[2].length).putInt(0);
        Files.write(dir.resolve("Index.dat"), index.array());
        return dir.resolve("Slidedat.ini").toFile();
    }

    @Test
    void opensSlideThroughPool(@TempDir Path dir) throws Exception {
        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(writeSlide(dir));
        try {
            assertTrue(image instanceof ZeissImage2);
            assertEquals(128, image.getWidth());
            assertEquals(64, image.getHeight());
            assertEquals(2, image.getLevelCount(0));
            // The three files are the ini, the index and the data file.
            assertEquals(3, ((ZeissImage2) image).getAllFiles().size());
            // Column 1 of level 0 is the blue tile and column 0 of level 1 the green one.
            assertEquals(0x000080, rgbOf(image, 0, 1, 10, 10));
            assertEquals(0x008000, rgbOf(image, 1, 0, 10, 10));
        } finally {
            VirtualImagePool.getInstance().checkIn(image);
        }
    }

    @Test
    void keepsItsLevelsWhenOpenedAgain(@TempDir Path dir) throws Exception {
        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(writeSlide(dir));
        try {
            // Closing and reopening the same object must rebuild its levels from the files: still
            // two levels, with level 1's tile readable.
            image.close();
            image.open();
            assertEquals(2, image.getLevelCount(0));
            assertEquals(0x008000, rgbOf(image, 1, 0, 10, 10));
        } finally {
            VirtualImagePool.getInstance().checkIn(image);
        }
    }
}
