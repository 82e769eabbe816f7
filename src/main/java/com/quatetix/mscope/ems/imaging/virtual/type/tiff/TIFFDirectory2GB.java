package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFField;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * One image file directory (IFD) of a TIFF file, read from the stream. Offsets are read unsigned,
 * so classic TIFF files up to 4 GB are read, and BigTIFF files (64 bit offsets) as well.
 */
public class TIFFDirectory2GB
{
  private final Map<Integer, TIFFField> fields = new HashMap<Integer, TIFFField>();
  private ByteOrder order;
  private boolean bigTiff;
  private long nextDirectoryOffset;

  /**
   * Reads the directory with the given number, following the chain from the file header.
   */
  public TIFFDirectory2GB(SeekableStream stream, int directory) throws IOException
  {
    synchronized (stream)
    {
      long offset = readHeader(stream);
      for (int i = 0; i < directory; i++)
      {
        ByteBuffer count = read(stream, offset, bigTiff ? 8 : 2);
        long entries = bigTiff ? count.getLong() : count.getShort() & 0xffff;
        offset = readOffset(read(stream, offset + count.capacity() + entries * (bigTiff ? 20 : 12), bigTiff ? 8 : 4));
        if (offset == 0)
          throw new IOException("TIFF file has no directory " + directory);
      }
      readDirectory(stream, offset);
    }
  }

  /**
   * Reads the directory at the given byte offset; {@code directory} is its number in the file.
   */
  public TIFFDirectory2GB(SeekableStream stream, long ifdOffset, int directory) throws IOException
  {
    synchronized (stream)
    {
      readHeader(stream);
      readDirectory(stream, ifdOffset);
    }
  }

  /** Reads the byte order and kind of file, and returns the offset of the first directory. */
  private long readHeader(SeekableStream stream) throws IOException
  {
    ByteBuffer header = read(stream, 0, 16);
    int mark = header.getShort(0);
    if (mark != 0x4949 && mark != 0x4d4d)
      throw new IOException("Not a TIFF file");
    order = mark == 0x4949 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    header.order(order);
    int magic = header.getShort(2);
    if (magic != 42 && magic != 43)
      throw new IOException("Not a TIFF file");
    bigTiff = magic == 43;
    return bigTiff ? header.getLong(8) : header.getInt(4) & 0xffffffffL;
  }

  private void readDirectory(SeekableStream stream, long offset) throws IOException
  {
    int entrySize = bigTiff ? 20 : 12;
    int inline = bigTiff ? 8 : 4;
    ByteBuffer count = read(stream, offset, bigTiff ? 8 : 2);
    int entries = (int)(bigTiff ? count.getLong() : count.getShort() & 0xffff);
    ByteBuffer table = read(stream, offset + count.capacity(), entries * entrySize + inline);
    for (int i = 0; i < entries; i++)
    {
      int tag = table.getShort() & 0xffff;
      int type = table.getShort() & 0xffff;
      long n = bigTiff ? table.getLong() : table.getInt() & 0xffffffffL;
      byte[] value = new byte[(int)(n * TIFFField.sizeOf(type))];
      int next = table.position() + inline;
      if (value.length <= inline)
        table.get(value);
      else
        read(stream, readOffset(table), value.length).get(value);
      table.position(next);
      if (TIFFField.sizeOf(type) > 0)
        fields.put(tag, new TIFFField(type, (int)n, value, order));
    }
    nextDirectoryOffset = readOffset(table);
  }

  private long readOffset(ByteBuffer buffer)
  {
    return bigTiff ? buffer.getLong() : buffer.getInt() & 0xffffffffL;
  }

  private ByteBuffer read(SeekableStream stream, long offset, int length) throws IOException
  {
    byte[] bytes = new byte[length];
    stream.seek(offset);
    stream.readFully(bytes);
    return ByteBuffer.wrap(bytes).order(order == null ? ByteOrder.BIG_ENDIAN : order);
  }

  /** The field with the given tag, or null if the directory has none. */
  public TIFFField getField(int tag)
  {
    return fields.get(tag);
  }

  public boolean hasTag(int tag)
  {
    return fields.containsKey(tag);
  }

  public long getTagLong(int tag)
  {
    return fields.get(tag).getAsLong(0);
  }

  public float getTagFloat(int tag)
  {
    return (float)fields.get(tag).getAsDouble(0);
  }

  public double getTagDouble(int tag)
  {
    return fields.get(tag).getAsDouble(0);
  }

  /** The byte offset of the next directory, 0 after the last one. */
  public long getNextDirectoryOffset()
  {
    return nextDirectoryOffset;
  }
}
