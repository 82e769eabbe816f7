/*
 * Builds small digital slide files in memory with slide(), writes them to a temporary directory,
 * either alone or as entries of a zip archive, and opens them through the shared VirtualImagePool.
 * Each test checks out images and asserts on their type, level geometry and pixel colours. It then
 * checks them back in from a finally block, so the pool gets them back even when an assertion
 * fails.
 */
package annotation.actions;

import static annotation.actions.ZeissImage2Test.jpeg;
import static annotation.actions.ZeissImage2Test.rgbOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens mScope's own slides through the image pool: a digital slide file, and a jar of them by scale.
 */
class DigitalSlideImageTest {

    /**
     * JUnit makes a fresh temporary directory for each test and deletes it afterwards; both tests
     * write their files here.
     */
    @TempDir
    Path dir;

    /**
     * Writes a 200 x 100 digital slide of 128 pixel tiles: level 0 has two tiles (the left one of the given
     * colour, the right one blue), level 1 one green tile.
     */
    private byte[] slide(int rgb) throws Exception {
        byte[][] level0 = {jpeg(128, 128, rgb), jpeg(128, 128, 0x0000ff)};
        byte[] level1 = jpeg(128, 128, 0x00ff00);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The header is 23 bytes of text with its three NULs, then one byte, the 4-byte width and
        // height and 16 zero bytes, 48 bytes in all; the two 4-byte table offsets that follow
        // bring the first table to 56.
        out.writeBytes("mScope Digital Slide\0\0\0");
        out.write(0x80);
        out.writeInt(200);
        out.writeInt(100);
        out.write(new byte[16]);
        // the tile tables, smallest level first: level index from the end, size, tile offsets after the table
        out.writeInt(56);
        // Level 1's table is 17 bytes (one index byte and four ints) followed by its tile, so
        // level 0's table starts 17 plus that tile's length after 56.
        out.writeInt(56 + 17 + level1.length);
        out.write(0);
        out.writeInt(100);
        out.writeInt(50);
        // Offsets run one past the last tile: the single tile here needs two values, its start and
        // end, and the two tiles of level 0 below need three.
        out.writeInt(0);
        out.writeInt(level1.length);
        out.write(level1);
        out.write(1);
        out.writeInt(200);
        out.writeInt(100);
        out.writeInt(0);
        out.writeInt(level0[0].length);
        out.writeInt(level0[0].length + level0[1].length);
        out.write(level0[0]);
        out.write(level0[1]);
        return bytes.toByteArray();
    }

    @Test
    void opensDigitalSlideThroughPool() throws Exception {
        File file = dir.resolve("slide.mds").toFile();
        Files.write(file.toPath(), slide(0xff0000));

        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(file);
        try {
            assertTrue(image instanceof DigitalSlideImage);
            assertEquals("mscope", image.getImageType());
            assertEquals(2, image.getLevelCount(0));
            assertEquals(50, image.getLevel(LevelIndex.of(0, 1)).getHeight());
            assertEquals(0x000080, rgbOf(image, 0, 1, 10, 10));
            assertEquals(0x008000, rgbOf(image, 1, 0, 10, 10));
        } finally {
            VirtualImagePool.getInstance().checkIn(image);
        }
    }

    @Test
    void handsOutLayerOfJarByScale() throws Exception {
        File jar = dir.resolve("slide.mjar").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
            zip.putNextEntry(new ZipEntry("0.5.mds"));
            zip.write(slide(0xff0000));
            zip.putNextEntry(new ZipEntry("1.0.mds"));
            zip.write(slide(0xffff00));
        }

        // The scale picks the jar entry: the two entries differ only in their left tile's colour,
        // so the colour read back shows that 0.5 opened 0.5.mds and -1 opened 1.0.mds.
        VirtualSubImage half = VirtualImagePool.getInstance().checkOutScaled(jar, 0.5f, true);
        VirtualSubImage whole = VirtualImagePool.getInstance().checkOutScaled(jar, -1f, true);
        try {
            assertEquals(0x800000, rgbOf(half, 0, 0, 10, 10));
            assertEquals(0x808000, rgbOf(whole, 0, 0, 10, 10));
        } finally {
            VirtualImagePool.getInstance().checkIn(half);
            VirtualImagePool.getInstance().checkIn(whole);
        }
    }
}
