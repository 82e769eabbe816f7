/*
 * Paints a 600 x 400 image, white with a red top-left and a blue bottom-right quarter, writes it
 * through the ImageIO JPEG 2000 writer, then reads it back with the Kakadu classes.
 * KakaduFiles.withImage hands the file's KakaduImageInfo to a callback and returns what the
 * callback returns, so the size, level count and metadata can be checked afterwards.
 * KakaduDecoding.decode runs a DecoderTask against a decoder and returns the task's result, here a
 * 256-pixel-wide tile whose pixels are checked one by one.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens a JP2 file of 600 x 400 pixels and 3 wavelet levels, and decodes a region of its half
 * resolution level as a tile generator does, the part past the level's edge left black.
 */
class KakaduDecodingTest {

    @Test
    void readsTheSizeAndDecodesARegionOfALevel(@TempDir Path dir) throws Exception {
        File file = dir.resolve("slide.jp2").toFile();
        // A three-byte BGR raster holds exact 8-bit colours for the writer.
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 400);
        g.setColor(Color.RED);
        g.fillRect(0, 0, 300, 200);
        g.setColor(Color.BLUE);
        g.fillRect(300, 200, 300, 200);
        g.dispose();
        // The cast below needs this first jpeg2000 writer to be the JAI Image I/O one, whose
        // default write parameters are a J2KImageWriteParam.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg2000").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            J2KImageWriteParam param = (J2KImageWriteParam) writer.getDefaultWriteParam();
            param.setNumDecompositionLevels(3);
            // Lossless coding keeps the colours exact, so the pixel checks below can compare whole
            // RGB values.
            param.setLossless(true);
            writer.write(null, new IIOImage(image, null, null), param);
        }

        // The callback only returns the info it is given, so the checks below run after withImage
        // has returned.
        KakaduImageInfo info = KakaduFiles.withImage(file, new KakaduCallback<KakaduImageInfo>() {
            @Override
            public KakaduImageInfo call(KakaduImageInfo info) {
                return info;
            }
        });
        assertEquals(new AnchorPosition(600, 400), info.getDimensions());
        // The level count matches the three decomposition levels set when writing.
        assertEquals(3, info.getMaxLevel());
        // The image was written without metadata, and the info reports null for it.
        assertNull(info.getMetadata());

        BufferedImage tile = (BufferedImage) KakaduDecoding.decode(file, new DecoderTask() {
            @Override
            public Object run(KakaduImageDecoder decoder) throws kdu_jni.KduException {
                // The expected pixels fit a region at x 128, y 0 on a level of 300 x 200, half of
                // 600 x 400: tile pixel (10, 90) is level pixel (138, 90), inside the red quarter
                // that ends at 150 x 100, and tile pixel (30, 110) is level pixel (158, 110), in
                // the blue one.
                return decoder.decodeRegion(MediaRegion.of(128, 0, 256, 256), new AnchorPosition(300, 200));
            }
        });
        assertEquals(256, tile.getWidth());
        assertEquals(Color.RED.getRGB(), tile.getRGB(10, 90));
        assertEquals(Color.BLUE.getRGB(), tile.getRGB(30, 110));
        // Level pixel (158, 10) lies right of the red quarter and above the blue one, on white.
        assertEquals(Color.WHITE.getRGB(), tile.getRGB(30, 10));
        // Tile x 200 is level x 328, past the width of 300, and tile y 220 on the next line is
        // past the height of 200, so both come out black.
        assertEquals(Color.BLACK.getRGB(), tile.getRGB(200, 10));
        assertEquals(Color.BLACK.getRGB(), tile.getRGB(10, 220));
    }
}
