/*
 * Writes a tiled 4096 x 512 TIFF in coloured quarters, together with an XML configuration that
 * declares the ingester service with the retiling plugin. The configuration is loaded through
 * ServerConfigLoader, which finds it through a system property. A PluginChainService built from
 * the loaded service metadata ingests the slide. The test then reads JPEG tiles from the
 * "<slide>.tiles" folder and checks the colours at each level, where level n is 4096 / 2^n wide.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.ServerConfigLoader;

import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;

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
 * The ingester's plug-in chain, configured with the retiling plug-in, writes the three levels below a
 * one-level TIFF of 4096 x 512 pixels (red, green, blue and white quarters): the first two from the slide
 * in two segments, the last from the tiles written.
 */
class RetilingIngesterPluginTest {

    /**
     * The quarters run from left to right, each 1024 pixels wide.
     */
    private static final Color[] QUARTERS = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};

    @Test
    void retilesASlideThroughThePluginChain(@TempDir Path dir) throws Exception {
        File slide = dir.resolve("slide.tif").toFile();
        BufferedImage image = new BufferedImage(4096, 512, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int i = 0; i < 4; i++) {
            g.setColor(QUARTERS[i]);
            g.fillRect(i * 1024, 0, 1024, 512);
        }
        g.dispose();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("TIFF").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(slide)) {
            writer.setOutput(out);
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
            // The source is written as 256 x 256 tiles.
            param.setTiling(256, 256, 0, 0);
            writer.write(null, new IIOImage(image, null, null), param);
        }
        Files.write(dir.resolve("config.xml"), ("<framework><service name=\"IngesterService\" class=\"core.PluginChainService\">"
                + "<plugin name=\"RetilingPlugin\" class=\"core.RetilingIngesterPlugin\"/></service></framework>").getBytes());
        // The property points the loader at the file and is cleared in finally, so it does not
        // stay set for later tests even if start throws.
        System.setProperty("mscope.server.config", dir.resolve("config.xml").toString());
        ServerConfigLoader loader = new ServerConfigLoader();
        try {
            loader.start();
        } finally {
            System.clearProperty("mscope.server.config");
        }
        PluginChainService chain = new PluginChainService(new DisposalRegistry());
        chain.initialize(loader.getMetaData().getService("IngesterService"), null);

        chain.ingest(new DefaultIngesterFileFactory().createIngesterFile(slide));

        File tiles = new File(slide.getPath() + ".tiles");
        // No tiles are written for level 0, the slide's own resolution.
        assertFalse(new File(tiles, "0-0").exists());
        // Level 1 is 2048 x 256, so each of the four tiles is 512 wide and covers exactly one
        // quarter; (256, 128) is a tile's middle.
        for (int x = 0; x < 4; x++) {
            BufferedImage tile = ImageIO.read(new File(tiles, "1-0/" + x + "_0.jpg"));
            assertColor(QUARTERS[x], tile.getRGB(256, 128));
        }
        // Level 2 is 1024 x 128, so tile 1 holds the blue and white quarters at 256 pixels each.
        BufferedImage tile = ImageIO.read(new File(tiles, "2-0/1_0.jpg"));
        assertColor(QUARTERS[2], tile.getRGB(128, 64));
        assertColor(QUARTERS[3], tile.getRGB(384, 64));
        // Level 3 is 512 x 64 and fits in one tile, with 128 pixels per quarter; x = i * 128 + 64
        // is the middle of quarter i.
        tile = ImageIO.read(new File(tiles, "3-0/0_0.jpg"));
        assertEquals(512, tile.getWidth());
        for (int i = 0; i < 4; i++) {
            assertColor(QUARTERS[i], tile.getRGB(i * 128 + 64, 32));
        }
        // Row 200 lies below the image's 64 rows and reads white.
        assertColor(Color.WHITE, tile.getRGB(64, 200));
        assertTrue(new File(tiles, "tiles.properties").isFile());
    }

    private static void assertColor(Color expected, int rgb) {
        // Each channel may differ by up to 15, since the tiles are lossy JPEGs.
        Color actual = new Color(rgb);
        assertTrue(Math.abs(expected.getRed() - actual.getRed()) < 16
                && Math.abs(expected.getGreen() - actual.getGreen()) < 16
                && Math.abs(expected.getBlue() - actual.getBlue()) < 16, "expected " + expected + ", got " + actual);
    }
}
