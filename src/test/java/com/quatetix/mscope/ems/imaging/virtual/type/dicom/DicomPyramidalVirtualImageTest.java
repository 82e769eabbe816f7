/*
 * Builds a two-level DICOM whole-slide image in the temporary directory, runs
 * SimpleRetileTool.main on the first file and checks the JPEG tiles it writes. writeLevel
 * assembles each file in memory from nested byte streams: per frame, a functional-group item with
 * its position and index, plus an encapsulated JPEG fragment. element, sequence and item encode
 * those parts in explicit VR little endian, and header is the one place where tag, VR and length
 * are laid out. Only the path of slide-0.dcm is given to the tool, yet the test expects tiles for
 * both levels.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.ems.imaging.tool.retiling.SimpleRetileTool;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Retiles a DICOM whole-slide image of two files (a level of 2 x 2 frames of 256 x 128 pixels, and
 * a level of one frame) into 512x512 JPEG tiles.
 */
class DicomPyramidalVirtualImageTest {

    @Test
    void retilesTheLevelsOfAWholeSlideImage(@TempDir Path dir) throws Exception {
        File base = dir.resolve("slide-0.dcm").toFile();
        // Level 0 is 512 x 256, so its four 256 x 128 frames lie in a 2 x 2 grid: red and green on
        // top, blue and yellow below.
        writeLevel(base, 512, 256, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        writeLevel(dir.resolve("slide-1.dcm").toFile(), 256, 128, Color.MAGENTA);

        SimpleRetileTool.main(new String[] {base.getPath()});

        File tiles = new File(base.getPath() + ".tiles");
        // The 512 x 512 tile 0_0 covers the whole 512 x 256 level, so its lower half, such as
        // pixel (300, 400), is expected white.
        BufferedImage level0 = ImageIO.read(new File(tiles, "0-0/0_0.jpg"));
        assertColor(Color.RED, level0.getRGB(100, 60));
        assertColor(Color.GREEN, level0.getRGB(400, 60));
        assertColor(Color.BLUE, level0.getRGB(100, 200));
        assertColor(Color.YELLOW, level0.getRGB(400, 200));
        assertColor(Color.WHITE, level0.getRGB(300, 400));
        assertColor(Color.MAGENTA, ImageIO.read(new File(tiles, "1-0/0_0.jpg")).getRGB(100, 60));
        // Only two files exist, so no third level directory may appear.
        assertTrue(!new File(tiles, "2-0").exists());
    }

    private static void assertColor(Color expected, int rgb) {
        Color actual = new Color(rgb);
        // A tolerance of 40 per channel absorbs JPEG rounding.
        assertTrue(Math.abs(expected.getRed() - actual.getRed()) < 40 && Math.abs(expected.getGreen() - actual.getGreen()) < 40
                && Math.abs(expected.getBlue() - actual.getBlue()) < 40, expected + " != " + actual);
    }

    /** Writes one level as a VL whole-slide microscopy image of JPEG frames of 256 x 128, in explicit VR little endian. */
    private static void writeLevel(File file, int width, int height, Color... frames) throws IOException {
        ByteArrayOutputStream perFrame = new ByteArrayOutputStream();
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        // The first item of the encapsulated pixel data is an empty offset table; the frames
        // follow as one item each.
        item(pixels, new byte[0]);
        for (int i = 0; i < frames.length; i++) {
            // Positions are 1-based and in pixels. With width 512 there are two frames per row, so
            // frame 3 goes to column 3 % 2 * 256 + 1 = 257 and row 3 / 2 * 128 + 1 = 129.
            int col = i % (width / 256) * 256 + 1, row = i / (width / 256) * 128 + 1;
            ByteArrayOutputStream position = new ByteArrayOutputStream();
            element(position, 0x0040072A, "DS", "0");
            element(position, 0x0040073A, "DS", "0");
            element(position, 0x0040074A, "DS", "0");
            element(position, 0x0048021E, "SL", ints(col));
            element(position, 0x0048021F, "SL", ints(row));
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            // Each frame's index value is its 1-based number, wrapped in the frame's own content
            // sequence.
            element(content, 0x00209157, "UL", ints(i + 1));
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            sequence(frame, 0x00209111, content.toByteArray());
            sequence(frame, 0x0048021A, position.toByteArray());
            item(perFrame, frame.toByteArray());
            BufferedImage image = new BufferedImage(256, 128, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 128; y++)
                for (int x = 0; x < 256; x++)
                    image.setRGB(x, y, frames[i].getRGB());
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpeg", jpeg);
            item(pixels, jpeg.toByteArray());
        }
        ByteArrayOutputStream spacing = new ByteArrayOutputStream();
        // The doubled backslash yields one backslash, the DICOM value separator; element pads the
        // 13-character string to 14.
        element(spacing, 0x00280030, "DS", "0.0005\\0.0005");
        ByteArrayOutputStream measures = new ByteArrayOutputStream();
        sequence(measures, 0x00289110, spacing.toByteArray());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[128]);
        // A 128-byte zero preamble and the DICM prefix start a DICOM Part 10 file.
        out.write("DICM".getBytes("US-ASCII"));
        String wsi = "1.2.840.10008.5.1.4.1.1.77.1.6";
        element(out, 0x00020001, "OB", new byte[] {0, 1});
        element(out, 0x00020002, "UI", wsi);
        // Transfer syntax 1.2.840.10008.1.2.4.50, JPEG baseline, tells the reader that the frames
        // are JPEG.
        element(out, 0x00020010, "UI", "1.2.840.10008.1.2.4.50");
        element(out, 0x00080008, "CS", "ORIGINAL\\PRIMARY\\VOLUME\\NONE");
        element(out, 0x00080016, "UI", wsi);
        element(out, 0x00080070, "LO", "mScope");
        element(out, 0x0020000E, "UI", "1.2.3");
        element(out, 0x00200052, "UI", "1.2.4");
        element(out, 0x00280002, "US", shorts(3));
        element(out, 0x00280008, "IS", String.valueOf(frames.length));
        element(out, 0x00280010, "US", shorts(128));
        element(out, 0x00280011, "US", shorts(256));
        element(out, 0x00480006, "UL", ints(width));
        element(out, 0x00480007, "UL", ints(height));
        sequence(out, 0x52009229, measures.toByteArray());
        // The per-frame group sequence gets an explicit length: the byte count of all its items
        // together.
        header(out, 0x52009230, "SQ", perFrame.size());
        out.write(perFrame.toByteArray());
        // Pixel data has an undefined length (-1 is written as 0xFFFFFFFF), so it must end with
        // the sequence delimitation item written after it.
        header(out, 0x7FE00010, "OB", -1);
        out.write(pixels.toByteArray());
        header(out, 0xFFFEE0DD, null, 0);
        try (FileOutputStream f = new FileOutputStream(file)) {
            out.writeTo(f);
        }
    }

    private static void sequence(ByteArrayOutputStream out, int tag, byte[] item) throws IOException {
        // The length covers one item: its 8-byte header plus the value.
        header(out, tag, "SQ", item.length + 8);
        item(out, item);
    }

    private static void item(ByteArrayOutputStream out, byte[] value) throws IOException {
        header(out, 0xFFFEE000, null, value.length);
        out.write(value);
    }

    private static void element(ByteArrayOutputStream out, int tag, String vr, Object value) throws IOException {
        // value must be a String or a byte array; anything else fails the cast.
        byte[] v = value instanceof String ? ((String) value).getBytes("US-ASCII") : (byte[]) value;
        // DICOM values must have an even length, so UI values are padded with a zero byte and all
        // others with a space.
        if (v.length % 2 != 0) {
            v = java.util.Arrays.copyOf(v, v.length + 1);
            v[v.length - 1] = (byte) (vr.equals("UI") ? 0 : ' ');
        }
        header(out, tag, vr, v.length);
        out.write(v);
    }

    private static void header(ByteArrayOutputStream out, int tag, String vr, int length) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        // Group, then element, each as a little-endian 16-bit number.
        b.putShort((short) (tag >>> 16)).putShort((short) tag);
        if (vr != null)
            b.put(vr.getBytes("US-ASCII"));
        // In explicit VR, SQ and OB take two reserved zero bytes and a 32-bit length, and other
        // VRs take a 16-bit length. Items and delimiters, passed with a null vr, have no VR at all
        // and a 32-bit length.
        if (vr != null && (vr.equals("SQ") || vr.equals("OB")))
            b.putShort((short) 0).putInt(length);
        else if (vr != null)
            b.putShort((short) length);
        else
            b.putInt(length);
        // Only the bytes actually put are written: 8, or 12 for SQ and OB.
        out.write(b.array(), 0, b.position());
    }

    private static byte[] shorts(int v) {
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) v).array();
    }

    private static byte[] ints(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }
}
