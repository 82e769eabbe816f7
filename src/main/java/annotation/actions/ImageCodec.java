package annotation.actions;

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
        ImageIO.write(bufferedImage, "JPEG", imageBuffer);
        imageBuffer.flush();
        byte[] resultBytes = imageBuffer.toByteArray();
        imageBuffer.close();

        return resultBytes;
    }

}
