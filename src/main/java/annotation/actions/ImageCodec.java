/*
 * Converts between encoded image bytes and BufferedImage, and copies a rectangular region of an
 * image into a new buffer. Reading and JPEG writing go through ImageIO in memory, and cropping
 * draws the source into an image supplied by ImageBuffers.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageCodec
{
    public static BufferedImage readImage(byte[] data) throws IOException
    {
        return ImageIO.read(new ByteArrayInputStream(data));
    }

    public static byte[] writeJpeg(BufferedImage bufferedImage) throws IOException
    {
        final ByteArrayOutputStream imageBuffer = new ByteArrayOutputStream();
        // ImageIO.write returns false instead of throwing when no registered writer fits the
        // image, so that case is turned into an IOException here.
        if (!ImageIO.write(bufferedImage, "JPEG", imageBuffer))
        {
            throw new IOException("No JPEG writer available for this image");
        }
        imageBuffer.flush();
        byte[] resultBytes = imageBuffer.toByteArray();
        imageBuffer.close();

        return resultBytes;
    }


    /**
     * Copies the part of a region that the image holds into a new image made by the buffers; the empty region takes
     * the whole image.
     */
    public static BufferedImage decode(BufferedImage image, MediaRegion region, ImageBuffers buffers)
    {
        if (image == null)
        {
            return null;
        }
        // The default part covers the whole image and is kept when the requested region has an
        // empty size.
        MediaRegion part = new MediaRegion(new AnchorPosition(image.getWidth(), image.getHeight()));
        if (!region.getSize().isEmpty())
        {
            // Width and height are clipped to what remains right of and below the region origin.
            // For example, an image 1000 wide with x=900 and width 300 gives a width of min(300,
            // 100) = 100.
            part = MediaRegion.of(region.getX(), region.getY(), Math.min(region.getWidth(), image.getWidth() - region.getX()),
                    Math.min(region.getHeight(), image.getHeight() - region.getY()));
        }
        BufferedImage result = buffers.create(part.getWidth(), part.getHeight());
        Graphics2D g = result.createGraphics();
        // Drawing at the negated origin moves the region's top-left corner to (0,0), so only the
        // region falls inside the result's bounds.
        g.drawImage(image, -part.getX(), -part.getY(), null);
        g.dispose();
        return result;
    }
}
