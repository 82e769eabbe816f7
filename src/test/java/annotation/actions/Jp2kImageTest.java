/*
 * Writes a lossless JPEG 2000 file with one decomposition level and appends an XML box with
 * scanner metadata to it. It then runs the retile tool on the file and checks colours in the
 * resulting 512-pixel JPEG tiles at two levels. Finally it opens the file through the image pool
 * to find the XML's scanner name among its properties.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.quatetix.mscope.ems.imaging.tool.retiling.SimpleRetileTool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The retile tool retiles a JP2 of 600 x 400 pixels (red and blue above, white below) and one wavelet
 * level, its tiles decoded on demand through the EMS tile service.
 */
class Jp2kImageTest {

    @Test
    void retilesAJp2(@TempDir Path dir) throws Exception {
        File slide = dir.resolve("slide.jp2").toFile();
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 400);
        g.setColor(Color.RED);
        g.fillRect(0, 0, 300, 200);
        g.setColor(Color.BLUE);
        g.fillRect(300, 0, 300, 200);
        g.dispose();
        // The first writer registered for jpeg2000, here the jai-imageio one, whose parameters are
        // cast to J2KImageWriteParam.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg2000").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(slide)) {
            writer.setOutput(out);
            J2KImageWriteParam param = (J2KImageWriteParam) writer.getDefaultWriteParam();
            param.setNumDecompositionLevels(1);
            param.setLossless(true);
            writer.write(null, new IIOImage(image, null, null), param);
        }
        byte[] xml = "<!DOCTYPE scan SYSTEM \"scan.dtd\"><scan><Scanner>S1</Scanner></scan>".getBytes("UTF-8");
        // Appends a box at the end of the file: a 4-byte big-endian length that counts the 8
        // header bytes plus the payload, then the 4-character type "xml ", then the XML.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(slide, true))) {
            out.writeInt(8 + xml.length);
            out.writeBytes("xml ");
            out.write(xml);
        }

        SimpleRetileTool.main(new String[] {slide.getPath()});

        File tiles = new File(slide.getPath() + ".tiles");
        BufferedImage tile = ImageIO.read(new File(tiles, "0-0/0_0.jpg"));
        // Level 0 tile 0_0 covers x 0 to 511 of the 600-pixel image. x 100 is red, x 400 past the
        // 300 split is blue, and y 300 below row 200 is white.
        assertEquals(512, tile.getWidth());
        assertColor(Color.RED, tile.getRGB(100, 100));
        assertColor(Color.BLUE, tile.getRGB(400, 100));
        assertColor(Color.WHITE, tile.getRGB(100, 300));
        // Tile 1_0 starts at x 512. Its x 50 is image x 562, which is blue, and its x 150 is x
        // 662, past the 600-pixel width, where the tile is white.
        tile = ImageIO.read(new File(tiles, "0-0/1_0.jpg"));
        assertColor(Color.BLUE, tile.getRGB(50, 100));
        assertColor(Color.WHITE, tile.getRGB(150, 100));
        // Directory 1-0 holds the half-size 300 x 200 level. At y 50, red runs below x 150 and
        // blue from x 150; white starts at y 100, and x 400 lies past the level's width.
        tile = ImageIO.read(new File(tiles, "1-0/0_0.jpg"));
        assertColor(Color.RED, tile.getRGB(100, 50));
        assertColor(Color.BLUE, tile.getRGB(200, 50));
        assertColor(Color.WHITE, tile.getRGB(100, 150));
        assertColor(Color.WHITE, tile.getRGB(400, 50));

        VirtualSubImage opened = VirtualImagePool.getInstance().checkOut(slide);
        assertTrue(opened.getProperties().toString().contains("S1"), opened.getProperties().toString());
        VirtualImagePool.getInstance().checkIn(opened);
    }

    private static void assertColor(Color expected, int rgb) {
        Color actual = new Color(rgb);
        // Each channel may differ by less than 16, which leaves room for the JPEG error of the
        // tiles.
        assertTrue(Math.abs(expected.getRed() - actual.getRed()) < 16
                && Math.abs(expected.getGreen() - actual.getGreen()) < 16
                && Math.abs(expected.getBlue() - actual.getBlue()) < 16, "expected " + expected + ", got " + actual);
    }
}
