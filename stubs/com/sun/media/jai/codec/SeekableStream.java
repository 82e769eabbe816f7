// Stand-in for JAI's codec (com.sun.media.jai.codec.SeekableStream), which Maven Central does not serve.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that can seek to any position, as the TIFF readers need.
 */
public abstract class SeekableStream extends InputStream
{
  /** Moves to the given byte position. */
  public abstract void seek(long pos) throws IOException;

  /** Reads exactly {@code b.length} bytes. */
  public void readFully(byte[] b) throws IOException
  {
    for (int n = 0; n < b.length; )
    {
      int r = read(b, n, b.length - n);
      if (r < 0)
        throw new java.io.EOFException();
      n += r;
    }
  }
}
