// Stand-in for JAI's codec (com.sun.media.jai.codec.TIFFDecodeParam), which Maven Central does not serve.
package com.sun.media.jai.codec;

/**
 * Parameters for decoding one TIFF directory: the offset of the directory to decode.
 */
public class TIFFDecodeParam
{
  private long ifdOffset = -1;

  /** Sets the byte offset of the image file directory to decode. */
  public void setIFDOffset(long offset)
  {
    this.ifdOffset = offset;
  }
}
