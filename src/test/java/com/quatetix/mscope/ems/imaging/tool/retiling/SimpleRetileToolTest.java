/*
 * Builds a two-page tiled TIFF, runs SimpleRetileTool.main on a text file and then on that TIFF,
 * and checks the JPEG tiles in the slide's .tiles folder: their size, white fill outside the
 * image, no third level, and no output for the text file.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Retiles a two-level tiled TIFF into 512x512 JPEG tiles, and goes on past an unreadable file.
 */
class SimpleRetileToolTest {

    @Test
    void retilesEveryLevelAndSkipsUnreadableFiles(@TempDir Path dir) throws Exception {
        File slide = dir.resolve("slide.tif").toFile();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("TIFF").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(slide)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            // Two pages, 640 x 320 and then 320 x 160, each a red oval on the image's initial
            // black.
            for (int width = 640; width >= 320; width /= 2) {
                BufferedImage level = new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = level.createGraphics();
                g.setColor(Color.RED);
                g.fillOval(0, 0, width, width / 2);
                g.dispose();
                ImageWriteParam param = writer.getDefaultWriteParam();
                param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
                // With 256-pixel TIFF tiles, 640 is two full tiles plus 128 columns, so the first
                // page's third tile is padded out to 768.
                param.setTiling(256, 256, 0, 0);
                writer.writeToSequence(new IIOImage(level, null, null), param);
            }
            writer.endWriteSequence();
        }
        File broken = dir.resolve("broken.tif").toFile();
        Files.write(broken.toPath(), "not a slide".getBytes());

        SimpleRetileTool.main(new String[] {broken.getPath(), slide.getPath()});

        File tiles = new File(slide.getPath() + ".tiles");
        // The 640-wide level needs two 512 tiles across, 0_0 and 1_0, and the 320-wide level needs
        // one.
        for (String tile : new String[] {"0-0/0_0.jpg", "0-0/1_0.jpg", "1-0/0_0.jpg"}) {
            BufferedImage image = ImageIO.read(new File(tiles, tile));
            assertEquals(512, image.getWidth(), tile);
            assertEquals(512, image.getHeight(), tile);
        }
        // past the level's 640 x 320 pixels, the TIFF tile's padding gives way to the white background
        BufferedImage edge = ImageIO.read(new File(tiles, "0-0/1_0.jpg"));
        // Tile 1_0 starts at x 512, so x 200 is image column 712: inside the padded TIFF tile but
        // past 640. ORing 0x0f0f0f sets each channel's low four bits, so the check passes only
        // when every channel is at least 240; for example, 0xf3 becomes 0xff.
        assertEquals(Color.WHITE.getRGB(), edge.getRGB(200, 100) | 0x0f0f0f);
        // Row 400 lies below the 320-pixel height.
        assertEquals(Color.WHITE.getRGB(), edge.getRGB(0, 400) | 0x0f0f0f);
        assertFalse(new File(tiles, "2-0").exists());
        assertFalse(new File(broken.getPath() + ".tiles").exists());
    }
}
