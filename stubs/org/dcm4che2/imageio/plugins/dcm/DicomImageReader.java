// Stand-in for dcm4che2 (org.dcm4che2.imageio.plugins.dcm.DicomImageReader), which Maven Central does not serve.
package org.dcm4che2.imageio.plugins.dcm;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;

/**
 * Reads the frames of a DICOM image: encapsulated (JPEG and the other formats ImageIO decodes) or
 * native 8 bit grey or RGB pixel data.
 */
public class DicomImageReader extends ImageReader {

    private DicomObject dataSet;
    private DicomObject header;

    DicomImageReader(ImageReaderSpi spi) {
        super(spi);
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        dataSet = null;
        header = null;
    }

    private DicomObject read() throws IOException {
        if (dataSet == null) {
            final ImageInputStream iis = (ImageInputStream) getInput();
            dataSet = new DicomInputStream(new InputStream() {
                @Override
                public int read() throws IOException {
                    return iis.read();
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    return iis.read(b, off, len);
                }
            }).readDicomObject();
            header = new DicomObject();
            for (DicomElement e : dataSet)
                if (e.tag() != Tag.PixelData)
                    header.add(e);
        }
        return dataSet;
    }

    private int getInt(int tag, int defaultValue) throws IOException {
        DicomElement e = read().get(tag);
        return e == null ? defaultValue : Integer.parseInt(e.getString(null, false).trim());
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        return getInt(0x00280008, 1);
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        return getInt(Tag.Columns, 0);
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        return getInt(Tag.Rows, 0);
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) {
        // Every image is declared as 3 byte BGR here, whatever its samples per pixel, whereas
        // dcm4che2's reader derives the image type from the pixel data.
        return Collections.singletonList(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR))
                .iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        read();
        return new DicomStreamMetaData(header);
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) {
        return null;
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        DicomElement pixels = read().get(Tag.PixelData);
        if (pixels == null)
            throw new IOException("No pixel data");
        if (pixels.hasFragments())
            return ImageIO.read(new ByteArrayInputStream(pixels.getFragment(imageIndex + 1)));
        int width = getWidth(imageIndex), height = getHeight(imageIndex), samples = getInt(0x00280002, 1);
        // Native pixel data of anything but 8 bits allocated is refused here, whereas dcm4che2's
        // reader also reads 16 bit data.
        if (getInt(0x00280100, 8) != 8)
            throw new IOException("Only 8 bit native pixel data is read");
        BufferedImage image = new BufferedImage(width, height, samples == 3 ? BufferedImage.TYPE_INT_RGB
                : BufferedImage.TYPE_BYTE_GRAY);
        byte[] data = pixels.getBytes();
        int frame = imageIndex * width * height * samples;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int i = frame + (y * width + x) * samples;
                int v = samples == 3 ? (data[i] & 0xFF) << 16 | (data[i + 1] & 0xFF) << 8 | data[i + 2] & 0xFF
                        : (data[i] & 0xFF) * 0x010101;
                image.setRGB(x, y, v);
            }
        return image;
    }
}
