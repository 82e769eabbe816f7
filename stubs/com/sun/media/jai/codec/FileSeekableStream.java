// Stand-in for JAI's codec (com.sun.media.jai.codec.FileSeekableStream), which Maven Central does not serve.
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A {@link SeekableStream} over a file.
 */
public class FileSeekableStream extends SeekableStream
{
  private final RandomAccessFile file;

  public FileSeekableStream(File file) throws IOException
  {
    this.file = new RandomAccessFile(file, "r");
  }

  @Override
  public void seek(long pos) throws IOException
  {
    file.seek(pos);
  }

  @Override
  public int read() throws IOException
  {
    return file.read();
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException
  {
    return file.read(b, off, len);
  }

  @Override
  public void close() throws IOException
  {
    file.close();
  }
}
