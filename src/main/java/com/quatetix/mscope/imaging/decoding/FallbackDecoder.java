package com.quatetix.mscope.imaging.decoding;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The last decoder of the chain: decodes what the JDK's image readers read (JPEG, PNG, GIF, BMP).
 */
final class FallbackDecoder implements ImageDecoder {

    private static final FallbackDecoder instance = new FallbackDecoder();

    private FallbackDecoder() {
    }

    static FallbackDecoder getInstance() {
        return instance;
    }

    @Override
    public String getDescription() {
        return "ImageIO decoder";
    }

    @Override
    public boolean supportsType(String type) {
        return false;
    }

    @Override
    public boolean supportsFile(File file) {
        return file.isFile();
    }

    @Override
    public boolean supportsData(byte[] data) {
        return data != null && data.length > 0;
    }

    @Override
    public long queryLong(int x, int y) {
        return -1L;
    }

    @Override
    public long queryLongRegion(int x, int y, int width, int height) {
        return -1L;
    }

    @Override
    public Dimension readDimensions(File file) throws IOException {
        BufferedImage image = read(file);
        return new Dimension(image.getWidth(), image.getHeight());
    }

    @Override
    public DecodedRegion decodeRegion(File file, int x, int y, int width, int height) throws IOException {
        return new DecodedRegion(read(file).getSubimage(x, y, width, height), 1.0);
    }

    @Override
    public BufferedImage decodeBytes(byte[] data) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(data));
    }

    @Override
    public BufferedImage decodeScaled(File file, int width, int height) throws IOException {
        BufferedImage image = read(file);
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }

    private static BufferedImage read(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        if (image == null) {
            throw new IOException("No image reader for " + file);
        }
        return image;
    }
}
