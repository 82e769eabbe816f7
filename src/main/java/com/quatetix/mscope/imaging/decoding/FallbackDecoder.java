/*
 * Decodes image files and image data with the standard Java image I/O readers, through one shared
 * instance. The file methods open an ImageInputStream, take the first reader that claims it, point
 * the reader at the stream and read image 0. The reader is disposed before the stream is closed.
 * The byte methods wrap the array in a stream instead. Both query methods answer -1, the value the
 * interface uses when no figure is known.
 */
package com.quatetix.mscope.imaging.decoding;

import annotation.actions.ImageScaler;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * The last decoder of the chain: the Java image I/O readers. It has no figures to tell.
 */
final class FallbackDecoder implements ImageDecoder {

    private static final FallbackDecoder INSTANCE = new FallbackDecoder();

    static FallbackDecoder getInstance() {
        return INSTANCE;
    }

    private FallbackDecoder() {
    }

    @Override
    public String getDescription() {
        return "Java image I/O";
    }

    @Override
    public boolean supportsType(String type) {
        // True as soon as any registered reader accepts the format name; the reader itself is not
        // kept.
        return ImageIO.getImageReadersByFormatName(type).hasNext();
    }

    @Override
    public long queryLong(int x, int y) {
        return -1;
    }

    @Override
    public long queryLongRegion(int x, int y, int width, int height) {
        return -1;
    }

    @Override
    public boolean supportsFile(File file) {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            // A null stream means no stream provider accepted the file; this and an IOException
            // both count as unsupported.
            return in != null && ImageIO.getImageReaders(in).hasNext();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Dimension readDimensions(File file) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            ImageReader reader = reader(in);
            try {
                // Only the first image of the file (index 0) is measured; a file holding several
                // images reports the size of its first one.
                return new Dimension(reader.getWidth(0), reader.getHeight(0));
            } finally {
                // The reader is disposed inside the stream's try-with-resources, so it is released
                // before its input stream is closed.
                reader.dispose();
            }
        }
    }

    @Override
    public DecodedRegion decodeRegion(File file, int x, int y, int width, int height) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            ImageReader reader = reader(in);
            try {
                ImageReadParam param = reader.getDefaultReadParam();
                // The region is given in pixels of the full image, so only that rectangle of image
                // 0 is read.
                param.setSourceRegion(new Rectangle(x, y, width, height));
                return new DecodedRegion(reader.read(0, param));
            } finally {
                reader.dispose();
            }
        }
    }

    @Override
    public boolean supportsData(byte[] bytes) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            return ImageIO.getImageReaders(in).hasNext();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public BufferedImage decodeBytes(byte[] bytes) throws IOException {
        // ImageIO.read answers null rather than throwing when no reader matches the bytes, so
        // callers may get null here.
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    @Override
    public BufferedImage decodeScaled(File file, int width, int height) throws IOException {
        // The whole file is decoded at full size before scaling, so memory use grows with the
        // source image and not with the requested size.
        return ImageScaler.scale(width, height, ImageIO.read(file));
    }

    /**
     * Picks the first reader that claims the stream and points it at that stream; the caller must
     * dispose it.
     */
    private static ImageReader reader(ImageInputStream in) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
        if (!readers.hasNext()) {
            throw new IOException("No image reader for the file");
        }
        ImageReader reader = readers.next();
        reader.setInput(in);
        return reader;
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
