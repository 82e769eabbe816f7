/*
 * Writes a small multi-level tiled TIFF slide through ImageIO: each level is a white image half as
 * tall as it is wide, with a red square covering its middle half. Each level goes into one write
 * sequence as its own directory, in 128 x 128 tiles.
 */
package core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes small slide files for the ingest tests.
 */
public final class TestSlides {

    /**
     * A two-level tiled TIFF (512 x 256 and 256 x 128) showing a red square on white.
     */
    public static File tiff(File dir, String name) throws IOException {
        return tiff(dir, name, 2);
    }

    /**
     * The same, its second level 1/factor of the first.
     */
    public static File tiff(File dir, String name, int factor) throws IOException {
        File slide = new File(dir, name);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("TIFF").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(slide)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            // With factor 2, the widths are 512 and 256, then 128 falls below 256 and the loop
            // stops.
            for (int width = 512; width >= 512 / factor; width /= factor) {
                BufferedImage level = new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = level.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, width, width / 2);
                g.setColor(Color.RED);
                // At width 512 the square spans x 128 to 384 and the full height of 256.
                g.fillRect(width / 4, 0, width / 2, width / 2);
                g.dispose();
                ImageWriteParam param = writer.getDefaultWriteParam();
                param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
                param.setTiling(128, 128, 0, 0);
                writer.writeToSequence(new IIOImage(level, null, null), param);
            }
            // The sequence must end before the try block closes the stream.
            writer.endWriteSequence();
        }
        return slide;
    }
}
