package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.imaging.tile.TileCoordinate;

import core.TestSlides;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The stand-in media server serves the levels of a TIFF of 512 x 256 and 128 x 64 pixels (tiles of 128),
 * with the half resolution level between them made on demand from the full resolution tiles.
 */
class TileGeneratorFactoryTest {

    @Test
    void servesALevelTheSlideLacks(@TempDir Path dir) throws Exception {
        File slide = TestSlides.tiff(dir.toFile(), "slide.tif", 4);
        MediaServer server = new MediaServer(0, dir.toFile());
        String base = "http://localhost:" + server.start() + "/tiles?image=slide.tif&y=0";
        try {
            // level 1 is made: its tiles cover what those of level 0 do, at half the size
            BufferedImage white = read(base + "&layer=1&x=0");
            BufferedImage red = read(base + "&layer=1&x=1");
            assertEquals(64, white.getWidth());
            assertEquals(64, red.getHeight());
            assertColor(Color.WHITE, white.getRGB(32, 32));
            assertColor(Color.RED, red.getRGB(32, 32));
            assertTrue(new File(dir.toFile(), "slide.tif.mscopedir").isDirectory());
            // level 2 is the file's own second level
            BufferedImage level2 = read(base + "&layer=2&x=0");
            assertEquals(128, level2.getWidth());
            assertColor(Color.RED, level2.getRGB(64, 32));
            assertColor(Color.WHITE, level2.getRGB(10, 32));
            // a level the aligned layer set does not have
            assertEquals(404, ((HttpURLConnection) new URL(base + "&layer=3&x=0").openConnection()).getResponseCode());
        } finally {
            server.stop();
        }
    }

    @Test
    void keepsTheMadeTilesOfAnIndexWithATornLastEntry(@TempDir Path dir) throws Exception {
        LevelIndex level = LevelIndex.create(0, 1, 0, dir.resolve("slide.tif").toString());
        FileLayerTileSource store = new FileLayerTileSource(level);
        store.ensureOpen();
        store.writeTile(new TileCoordinate(0, 0), new byte[] {1, 2, 3});
        store.close();
        // a write cut short leaves a part of an entry behind
        Files.write(ImageFiles.getIndexFile(level).toPath(), new byte[5], StandardOpenOption.APPEND);
        store = new FileLayerTileSource(level);
        store.ensureOpen();
        store.writeTile(new TileCoordinate(1, 0), new byte[] {4, 5});
        store.close();
        store = new FileLayerTileSource(level);
        store.ensureOpen();
        assertArrayEquals(new byte[] {1, 2, 3}, store.getTile(new TileCoordinate(0, 0)).getBytes());
        assertArrayEquals(new byte[] {4, 5}, store.getTile(new TileCoordinate(1, 0)).getBytes());
        store.close();
    }

    private static BufferedImage read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return ImageIO.read(in);
        }
    }

    private static void assertColor(Color expected, int rgb) {
        Color actual = new Color(rgb);
        assertTrue(Math.abs(expected.getRed() - actual.getRed()) < 16
                && Math.abs(expected.getGreen() - actual.getGreen()) < 16
                && Math.abs(expected.getBlue() - actual.getBlue()) < 16, "expected " + expected + ", got " + actual);
    }
}
