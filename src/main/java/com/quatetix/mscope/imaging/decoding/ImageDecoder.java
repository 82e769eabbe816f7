package com.quatetix.mscope.imaging.decoding;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * A plug-in of the decoder chain: decodes the image types, files and data it supports.
 */
public interface ImageDecoder {

    String getDescription();

    boolean supportsType(String type);

    boolean supportsFile(File file);

    boolean supportsData(byte[] data);

    long queryLong(int x, int y);

    long queryLongRegion(int x, int y, int width, int height);

    Dimension readDimensions(File file) throws Exception;

    DecodedRegion decodeRegion(File file, int x, int y, int width, int height) throws Exception;

    BufferedImage decodeBytes(byte[] data) throws Exception;

    BufferedImage decodeScaled(File file, int width, int height) throws Exception;
}
