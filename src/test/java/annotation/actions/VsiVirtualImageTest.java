/*
 * Writes a small VSI file byte by byte and opens it through the image pool: a TIFF header, a
 * nested tree of volumes and fields, then an empty TIFF directory. In the first test the pixels
 * sit in an ETS file of JPEG tiles in a stack folder beside the VSI file, and the retile tool also
 * runs on the result. In the second test raw pixels sit in a field of the tree itself. The helpers
 * nest: field frames data with a type, a tag and sizes, and volume puts a header before its fields
 * and wraps the whole in a field.
 */
package annotation.actions;

import static annotation.actions.ZeissImage2Test.jpeg;
import static annotation.actions.ZeissImage2Test.rgbOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.ems.imaging.tool.retiling.SimpleRetileTool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;

import java.awt.image.BufferedImage;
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
 * Opens a tiny Olympus VSI file, its metadata tree after the TIFF header and its stack's ETS file of
 * JPEG tiles, through the image pool, and retiles it.
 */
class VsiVirtualImageTest {

    @Test
    void opensVsiWithEtsFileThroughPoolAndRetilesIt(@TempDir Path dir) throws Exception {
        // The frame field here is only an inline value, not pixel data, so every tile colour
        // checked below has to come from the ETS file.
        File vsi = vsi(dir, inline(5, 2019, 1));

        // the ETS file: SIS header, ETS header (8-bit RGB, JPEG, 64x64 tiles), the table of (x, y, level) tiles
        byte[][] tiles = {jpeg(64, 64, 0xff0000), jpeg(64, 64, 0x0000ff), jpeg(64, 64, 0x00ff00)};
        // Level 0 gets columns 0 and 1 (red, blue) and level 1 gets one tile (green); together the
        // tiles span 128 columns, but the image's 96 x 64 size comes from the boundary in the
        // tree.
        int[][] keys = {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}};
        // Each table entry takes 4 + 4 + 4 + 4 + 8 + 4 + 4 = 32 bytes, so three entries fill 96
        // bytes.
        ByteBuffer table = le(96);
        // The first tile starts after the 64-byte SIS header, the 36-byte ETS header and the
        // 96-byte table: 64 + 36 + 96 = 196.
        long offset = 196;
        for (int i = 0; i < 3; i++) {
            // An entry holds a zero int, x, y, level, the tile's byte offset, its length and a
            // closing zero; the running offset puts the tiles back to back.
            table.putInt(0).putInt(keys[i][0]).putInt(keys[i][1]).putInt(keys[i][2]).putLong(offset).putInt(tiles[i].length).putInt(0);
            offset += tiles[i].length;
        }
        Path stack = Files.createDirectories(dir.resolve("_slide_/stack1"));
        // The SIS header's long 64 and int 36 place the ETS header right after it, and its long
        // 100 and int 3 place the three-entry table right after that (64 + 36 = 100); le(64)
        // leaves the unwritten tail zero.
        Files.write(stack.resolve("frame_t.ets"), concat(
                le(64).put("SIS\0".getBytes()).putInt(64).putInt(2).putInt(3).putLong(64).putInt(36).putInt(0).putLong(100).putInt(3).array(),
                le(36).put("ETS\0".getBytes()).putInt(1).putInt(2).putInt(3).putInt(4).putInt(2).putInt(90).putInt(64).putInt(64).array(),
                table.array(), tiles[0], tiles[1], tiles[2]));

        // The finally block checks the image in again, so a failing assertion still returns it to
        // the pool.
        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(vsi);
        try {
            assertTrue(image instanceof VsiVirtualImage);
            // The width is 96, not 128: it follows the boundary ints(0, 0, 96, 64), not the tile
            // table.
            assertEquals(96, image.getWidth());
            assertEquals(64, image.getHeight());
            assertEquals(2, image.getLevelCount(0));
            // This is the double 20 stored innermost under the 2043 volume.
            assertEquals(20, ((VsiVirtualImage) image).getMagnification());
            // Column 1 of level 0 is the blue tile; after JPEG loss the mask still leaves
            // 0x000080.
            assertEquals(0x000080, rgbOf(image, 0, 1, 10, 10));
            assertEquals(0x008000, rgbOf(image, 1, 0, 10, 10));
        } finally {
            VirtualImagePool.getInstance().checkIn(image);
        }

        // The retile tool writes its output under slide.vsi.tiles, one folder per level.
        SimpleRetileTool.main(new String[] {vsi.toString()});
        // The retiled tile is wider than a source tile: x 10 falls in the red source tile and x 80
        // in the blue one.
        BufferedImage tile = ImageIO.read(new File(vsi + ".tiles/0-0/0_0.jpg"));
        assertEquals(0x800000, tile.getRGB(10, 10) & 0x808080);
        assertEquals(0x000080, tile.getRGB(80, 10) & 0x808080);
        tile = ImageIO.read(new File(vsi + ".tiles/1-0/0_0.jpg"));
        assertEquals(0x008000, tile.getRGB(10, 10) & 0x808080);
    }

    @Test
    void opensVsiHoldingItsPixelsThroughPool(@TempDir Path dir) throws Exception {
        // The third byte of each pixel triple is 0xff and the others stay 0; it reads back as blue
        // below.
        byte[] pixels = new byte[96 * 64 * 3];
        for (int i = 0; i < pixels.length; i += 3) {
            pixels[i + 2] = (byte) 0xff;
        }
        // This time the frame field carries the 96 x 64 x 3 pixel bytes itself, and no ETS file is
        // written.
        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(vsi(dir, field(276, 2016, -1, pixels)));
        try {
            assertEquals(96, image.getWidth());
            assertEquals(1, image.getLevelCount(0));
            // The point (90, 60) lies near the bottom right corner, inside the 96 x 64 image.
            assertEquals(0x000080, rgbOf(image, 0, 0, 90, 60));
        } finally {
            VirtualImagePool.getInstance().checkIn(image);
        }
    }

    /**
     * Writes slide.vsi: a TIFF header, the metadata tree of one 96x64 stack, 20x, whose frame volume holds the
     * field given besides its image boundary, and an empty TIFF directory.
     */
    private static File vsi(Path dir, byte[] frameField) throws Exception {
        byte[] tree = volume(-1, 0, -1,
                volume(0, 2000, -1,
                        volume(0, 2001, 1,
                                volume(0, 2005, -1, field(260, 2018, -1, doubles(0, 0)),
                                        field(260, 2019, -1, doubles(0.5, 0.5)),
                                        volume(1, 2043, -1, volume(0, 0x1d532, -1, field(10, 120060, -1, doubles(20))))),
                                volume(0, 2002, -1, frameField,
                                        volume(0, 2018, -1, field(259, 2053, -1, ints(0, 0, 96, 64)))))),
                volume(0, 2012, 0,
                        volume(1, 2013, -1, field(260, 20006, -1, doubles(0, 0)), field(260, 20007, -1, doubles(0.5, 0.5)),
                                field(259, 20008, -1, ints(0, 0, 96, 64)), inline(5, 10005, 1), inline(12, 10008, 1))));
        File vsi = dir.resolve("slide.vsi").toFile();
        // "II*\0" marks a little-endian TIFF, and the next int, 8 + tree.length, is the offset of
        // the first directory just past the tree. There the six zero bytes form a directory with
        // no entries and no next directory.
        Files.write(vsi.toPath(), concat(le(8).put("II*\0".getBytes()).putInt(8 + tree.length).array(), tree, new byte[6]));
        return vsi;
    }

    /** A volume (header and fields), held by a field of the type, tag and secondary tag given; type -1: the top volume. */
    private static byte[] volume(int type, int tag, int secondTag, byte[]... fields) {
        // The 24-byte header holds short 24, short 1, int 1, long 24 and the field count, and the
        // fields follow in argument order.
        byte[] body = concat(le(24).putShort((short) 24).putShort((short) 1).putInt(1).putLong(24).putInt(fields.length).array(),
                concat(fields));
        // A nested volume becomes a field whose type has bit 0x10000000 set.
        return type < 0 ? body : field(0x10000000 | type, tag, secondTag, body);
    }

    /** A field; secondary tag -1: none. */
    private static byte[] field(int type, int tag, int secondTag, byte[] data) {
        ByteBuffer b = le(16 + (secondTag < 0 ? 0 : 4) + data.length);
        // The third int is the whole field's length and the fourth is the data length; bit
        // 0x08000000 in the type marks that a secondary tag follows.
        b.putInt(type | (secondTag < 0 ? 0 : 0x08000000)).putInt(tag).putInt(b.capacity()).putInt(data.length);
        if (secondTag >= 0) {
            b.putInt(secondTag);
        }
        return b.put(data).array();
    }

    /** A field whose value stands in place of its data size. */
    private static byte[] inline(int type, int tag, int value) {
        // The type carries bit 0x40000000, and the total length is just the 16-byte header.
        return le(16).putInt(0x40000000 | type).putInt(tag).putInt(16).putInt(value).array();
    }

    private static byte[] doubles(double... values) {
        ByteBuffer b = le(8 * values.length);
        for (double v : values) {
            b.putDouble(v);
        }
        return b.array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = le(4 * values.length);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    private static ByteBuffer le(int size) {
        // array() returns the whole backing array, so bytes never written stay zero; the SIS
        // header relies on this for its padding.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
