/*
 * Holds where one uncompressed image lies in a VSI file and its size as four values fixed at
 * construction, handed back unchanged through the VsiImageEntry getters.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

/**
 * An image stored uncompressed within the VSI file, as 8-bit RGB pixels.
 */
public class UncompressedImage implements VsiImageEntry {
  private final long offset;
  private final long length;
  private final long width;
  private final long height;

  /**
   * Keeps the values as given, with no check of their ranges or of length against width and
   * height.
   */
  public UncompressedImage (long offset, long length, long width, long height)
  {
    this.offset = offset;
    this.length = length;
    this.width = width;
    this.height = height;
  }

  @Override
  public long getOffset ()
  { return offset; }

  @Override
  public long getLength ()
  { return length; }

  @Override
  public long getWidth ()
  { return width; }

  @Override
  public long getHeight ()
  { return height; }
}
