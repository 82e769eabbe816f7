/*
 * Writes small little-endian TIFF files by hand in the layout NdpiTiffImage reads. The tests open
 * them through VirtualImagePool, both directly and through an .ndpis list file, retile one, and
 * compare tile sizes and colours. writeNdpi drives the file: picture draws each page in coloured
 * quarters, jpeg encodes it with optional restart markers, and mcuStarts finds where each restart
 * interval begins. page then writes the JPEG, its tag values and its directory, and links the
 * directory into the chain. Colours are compared with a tolerance of 40 per channel because the
 * pixels pass through JPEG.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.ems.imaging.tool.retiling.SimpleRetileTool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Node;

/**
 * Opens a small NDPI file (two levels, each one JPEG with restart markers, and a macro image),
 * and an NDPIS file that names it, through the pool; checks size, levels and tile pixels.
 */
public class NdpiTiffImageTest {

    /** Colours of the 32 pixel wide columns of the full image, top half and bottom half */
    private static final Color[] TOP = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
    /**
     * Column i of every page spans a quarter of the page's width, with TOP[i] (or the colours
     * passed in) in the top half and BOTTOM[i] in the bottom half.
     */
    private static final Color[] BOTTOM = { Color.CYAN, Color.MAGENTA, Color.WHITE, Color.BLACK };

    @Test
    void opensNdpiWithLevelsAndTiles(@TempDir Path dir) throws Exception {
        File file = writeNdpi(dir.resolve("slide.ndpi").toFile());
        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(file);
        try {
            assertEquals(128, image.getWidth());
            assertEquals(64, image.getHeight());
            assertEquals(2, image.getLevelCount(0));
            // A tile is one restart interval (2 MCUs of 16 pixels) wide
            BufferedImage tile = readTile(image, 0, 1);
            assertEquals(32, tile.getWidth());
            assertEquals(64, tile.getHeight());
            assertColor(TOP[1], tile.getRGB(16, 12));
            assertColor(BOTTOM[1], tile.getRGB(16, 52));
            assertTrue(((NdpiTiffImage) image).getSubImageTypes().contains(SubImageType.MACRO));
        }
        finally {
            VirtualImagePool.getInstance().release(image);
        }
    }

    @Test
    void opensNdpisNamingAnNdpi(@TempDir Path dir) throws Exception {
        writeNdpi(dir.resolve("slide Brightfield.ndpi").toFile());
        File ndpis = dir.resolve("slide.ndpis").toFile();
        // The list file names one image, the .ndpi written just above, by its file name, which
        // contains a space.
        Files.write(ndpis.toPath(), "[NanoZoomerDigitalPathologyImage]\nNoImages=1\nImage0=slide Brightfield.ndpi\n".getBytes());
        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(ndpis);
        try {
            assertEquals(128, image.getWidth());
            assertEquals(64, image.getHeight());
            assertEquals(2, image.getLevelCount(0));
            // The second level is 64 x 32 with a restart marker every MCU
            BufferedImage tile = readTile(image, 1, 1);
            assertEquals(16, tile.getWidth());
            assertEquals(32, tile.getHeight());
            assertColor(TOP[1], tile.getRGB(8, 4));
            assertColor(BOTTOM[1], tile.getRGB(8, 28));
            assertTrue(((HamamatsuNdpisImage) image).getSubImageTypes().contains(SubImageType.MACRO));
        }
        finally {
            VirtualImagePool.getInstance().release(image);
        }
    }

    @Test
    void retilesNdpisFromItsFirstImage(@TempDir Path dir) throws Exception {
        writeNdpi(dir.resolve("slide Brightfield.ndpi").toFile());
        File ndpis = dir.resolve("slide.ndpis").toFile();
        Files.write(ndpis.toPath(), "[NanoZoomerDigitalPathologyImage]\nNoImages=1\nImage0=slide Brightfield.ndpi\n".getBytes());
        SimpleRetileTool.retile(ndpis, 0.9f);
        // Level 1 is 64 x 32, so tile 0_0 holds all of it: pixel (56, 8) is in the top of the
        // fourth quarter and (40, 24) in the bottom of the third.
        BufferedImage tile = ImageIO.read(dir.resolve("slide.ndpis.tiles/1-0/0_0.jpg").toFile());
        assertColor(TOP[3], tile.getRGB(56, 8));
        assertColor(BOTTOM[2], tile.getRGB(40, 24));
    }

    private static BufferedImage readTile(VirtualSubImage image, int level, int x) throws Exception {
        byte[] jpeg = image.readTile(new TileId(TileIndex.of(level, 0), new TileCoordinate(x, 0))).getBytes();
        return ImageIO.read(new ByteArrayInputStream(jpeg));
    }

    private static void assertColor(Color expected, int rgb) {
        Color actual = new Color(rgb);
        assertTrue(Math.abs(expected.getRed() - actual.getRed()) < 40
            && Math.abs(expected.getGreen() - actual.getGreen()) < 40
            && Math.abs(expected.getBlue() - actual.getBlue()) < 40, expected + " != " + actual);
    }

    /** Writes a little-endian NDPI file: levels of 128 x 64 and 64 x 32, and a macro image. */
    public static File writeNdpi(File file) throws IOException {
        return writeNdpi(file, TOP);
    }

    /** The same, the top half of its pictures in the four colours given. */
    public static File writeNdpi(File file, Color[] top) throws IOException {
        // One MiB is plenty for three tiny pages; only the first b.position() bytes reach the
        // file.
        ByteBuffer b = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
        // Byte order II, magic number 42, and a zero first-directory offset at position 4, which
        // the first page fills in.
        b.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(0);
        // Pages are written in order, and each returns the position of its own next-directory
        // offset for the following page to fill. The first is 128 x 64 with a restart every 2 MCUs
        // and the second 64 x 32 with one every MCU. The third is 48 x 16 with magnification -1
        // and no restart markers, and the tests expect it to appear as the macro image.
        int pointer = page(b, 4, picture(128, 64, top), 20, 2);
        pointer = page(b, pointer, picture(64, 32, top), 5, 1);
        page(b, pointer, picture(48, 16, top), -1, 0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array(), 0, b.position());
        }
        return file;
    }

    private static BufferedImage picture(int width, int height, Color[] top) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int i = 0; i < 4; i++) {
            g.setColor(top[i]);
            // Integer division splits the width into quarters: a width of 128 gives columns
            // starting at 0, 32, 64 and 96.
            g.fillRect(i * width / 4, 0, width / 4, height / 2);
            g.setColor(BOTTOM[i]);
            g.fillRect(i * width / 4, height / 2, width / 4, height / 2);
        }
        g.dispose();
        return image;
    }

    /**
     * Writes one page: the JPEG (a restart marker every {@code interval} MCUs, none if 0),
     * the values of the larger tags and the directory; returns where the next directory's offset goes.
     */
    private static int page(ByteBuffer b, int pointer, BufferedImage image, float magnification, int interval)
        throws IOException {
        byte[] jpeg = jpeg(image, interval);
        int start = b.position();
        b.put(jpeg);
        int resolution = b.position();
        // The resolution rational, 20000 over 1, is stored once and pointed to by both X and Y
        // resolution, since an 8-byte value does not fit in a directory entry. With unit 3,
        // centimetres, that is 0.5 micrometres per pixel.
        b.putInt(20000).putInt(1);
        List<Integer> mcuStarts = mcuStarts(jpeg);
        int mcuStartsAt = b.position();
        mcuStarts.forEach(b::putInt);
        // Patches the offset at pointer, which is either the header's or the previous directory's,
        // to the directory about to be written here.
        b.putInt(pointer, b.position());
        // Each row is tag, type (3 SHORT, 4 LONG, 5 RATIONAL, 11 FLOAT), count, and value or
        // offset, in ascending tag order. Together they describe one strip holding the whole JPEG
        // (compression 7, YCbCr, rows per strip equal to the height). Tag 65421 holds the
        // magnification as float bits, and 65426 lists the restart interval starts.
        int[][] entries = { { 256, 4, 1, image.getWidth() }, { 257, 4, 1, image.getHeight() }, { 259, 3, 1, 7 },
            { 262, 3, 1, 6 }, { 273, 4, 1, start }, { 277, 3, 1, 3 }, { 278, 4, 1, image.getHeight() },
            { 279, 4, 1, jpeg.length }, { 282, 5, 1, resolution }, { 283, 5, 1, resolution }, { 296, 3, 1, 3 },
            { 65421, 11, 1, Float.floatToIntBits(magnification) }, { 65426, 4, mcuStarts.size(), mcuStartsAt } };
        // Without restart markers, the last entry, the list of interval starts, is left out.
        int count = interval > 0 ? entries.length : entries.length - 1;
        b.putShort((short) count);
        for (int i = 0; i < count; i++) {
            // Writing SHORT values as ints works in little endian: the value lands in the entry's
            // first two bytes and the rest is zero.
            b.putShort((short) entries[i][0]).putShort((short) entries[i][1]).putInt(entries[i][2]).putInt(entries[i][3]);
        }
        // A zero next-directory offset ends the chain unless the next page overwrites it.
        b.putInt(0);
        return b.position() - 4;
    }

    private static byte[] jpeg(BufferedImage image, int interval) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
        // The dri node makes the writer emit a DRI segment and put a restart marker after every
        // interval MCUs.
        if (interval > 0) {
            IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree("javax_imageio_jpeg_image_1.0");
            IIOMetadataNode dri = new IIOMetadataNode("dri");
            dri.setAttribute("interval", Integer.toString(interval));
            Node markers = root.getElementsByTagName("markerSequence").item(0);
            markers.insertBefore(dri, markers.getFirstChild());
            metadata.setFromTree("javax_imageio_jpeg_image_1.0", root);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(new IIOImage(image, null, metadata));
        }
        writer.dispose();
        return out.toByteArray();
    }

    /** Offsets of the restart intervals in a JPEG: the start of the scan, and after each restart marker. */
    private static List<Integer> mcuStarts(byte[] jpeg) {
        List<Integer> starts = new ArrayList<>();
        // Starting after the SOI marker, each segment is skipped by its big-endian length, which
        // counts its own two length bytes, until the SOS marker 0xDA is reached.
        int i = 2;
        while ((jpeg[i + 1] & 0xff) != 0xda) {
            i += 2 + ((jpeg[i + 2] & 0xff) << 8 | jpeg[i + 3] & 0xff);
        }
        // The first interval starts right after the header of the SOS segment.
        starts.add(i + 2 + ((jpeg[i + 2] & 0xff) << 8 | jpeg[i + 3] & 0xff));
        for (int j = starts.get(0); j + 1 < jpeg.length; j++) {
            // A restart marker is 0xFF followed by 0xD0 to 0xD7. Entropy-coded 0xFF bytes are
            // followed by a stuffed 0x00, so the pattern cannot occur by chance, and EOI (0xD9)
            // fails the mask.
            if ((jpeg[j] & 0xff) == 0xff && (jpeg[j + 1] & 0xf8) == 0xd0) {
                starts.add(j + 2);
            }
        }
        return starts;
    }
}
