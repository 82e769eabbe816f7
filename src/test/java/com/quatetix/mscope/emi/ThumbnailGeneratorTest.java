/*
 * Runs the thumbnail tool's main on a slide made by TestSlides, then reads back one image per size
 * from a .thumbnails folder beside the slide and checks its square size and colours. A second test
 * gives main a text file and expects it to throw.
 */
package com.quatetix.mscope.emi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.TestSlides;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The thumbnail tool writes a picture of the slide in each size, and refuses a file it cannot read.
 */
class ThumbnailGeneratorTest {

    @Test
    void writesThumbnailsOfEachSize(@TempDir Path dir) throws Exception {
        File slide = TestSlides.tiff(dir.toFile(), "slide.tif");

        ThumbnailGenerator.main(new String[] {slide.getPath()});

        for (int size : new int[] {32, 64, 128, 256}) {
            // Each size has its own folder, named like 64x64, under .thumbnails, and the thumbnail
            // keeps the slide's file name.
            BufferedImage thumbnail = ImageIO.read(dir.resolve(".thumbnails/" + size + "x" + size + "/slide.tif").toFile());
            assertEquals(size, thumbnail.getWidth());
            assertEquals(size, thumbnail.getHeight());
            // the slide's red square in the middle, white above the slide's half-height band
            Color middle = new Color(thumbnail.getRGB(size / 2, size / 2));
            // Scaling blends pixels, so the colour check uses loose bounds rather than exact
            // values.
            assertTrue(middle.getRed() > 200 && middle.getGreen() < 60, middle.toString());
            assertTrue(new Color(thumbnail.getRGB(size / 2, 1)).getGreen() > 200);
        }
    }

    @Test
    void refusesAnUnreadableFile(@TempDir Path dir) throws Exception {
        File broken = dir.resolve("broken.tif").toFile();
        Files.write(broken.toPath(), "not a slide".getBytes());

        // Any exception type passes; main only has to fail to return normally.
        assertThrows(Exception.class, () -> ThumbnailGenerator.main(new String[] {broken.getPath()}));
    }
}
