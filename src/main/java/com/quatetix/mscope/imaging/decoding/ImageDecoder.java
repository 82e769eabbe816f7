package com.quatetix.mscope.imaging.decoding;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * A decoder of image files and image data, one of the {@link ImageDecoderChain}.
 */
public interface ImageDecoder {

    String getDescription();

    /** Whether the decoder reads images of the given format name. */
    boolean supportsType(String type);

    /** A figure the decoder tells for images of the given size, or -1. */
    long queryLong(int x, int y);

    /** A figure the decoder tells for a region of an image, or -1. */
    long queryLongRegion(int x, int y, int width, int height);

    boolean supportsFile(File file);

    Dimension readDimensions(File file) throws Exception;

    DecodedRegion decodeRegion(File file, int x, int y, int width, int height) throws Exception;

    boolean supportsData(byte[] bytes);

    BufferedImage decodeBytes(byte[] bytes) throws Exception;

    /** The image of a file, at the given size. */
    BufferedImage decodeScaled(File file, int width, int height) throws Exception;
}
