// Stand-in for JAI's codec (com.sun.media.jai.codec.TIFFField), which Maven Central does not serve.
package com.sun.media.jai.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The value of one entry of a TIFF image file directory: its type and count, and its values,
 * kept as the raw bytes of the file and decoded on request.
 */
public class TIFFField
{
  public static final int TIFF_BYTE = 1, TIFF_ASCII = 2, TIFF_SHORT = 3, TIFF_LONG = 4, TIFF_RATIONAL = 5,
      TIFF_SBYTE = 6, TIFF_UNDEFINED = 7, TIFF_SSHORT = 8, TIFF_SLONG = 9, TIFF_SRATIONAL = 10,
      TIFF_FLOAT = 11, TIFF_DOUBLE = 12, TIFF_IFD = 13, TIFF_LONG8 = 16, TIFF_SLONG8 = 17, TIFF_IFD8 = 18;

  private final int type;
  private final int count;
  private final ByteBuffer data;

  /**
   * @param data the value bytes as stored in the file, in the file's byte order
   */
  public TIFFField(int type, int count, byte[] data, ByteOrder order)
  {
    this.type = type;
    this.count = count;
    this.data = ByteBuffer.wrap(data).order(order);
  }

  /** The size in bytes of one value of the given TIFF type, 0 for an unknown type. */
  public static int sizeOf(int type)
  {
    switch (type)
    {
      case TIFF_BYTE: case TIFF_ASCII: case TIFF_SBYTE: case TIFF_UNDEFINED: return 1;
      case TIFF_SHORT: case TIFF_SSHORT: return 2;
      case TIFF_LONG: case TIFF_SLONG: case TIFF_FLOAT: case TIFF_IFD: return 4;
      case TIFF_RATIONAL: case TIFF_SRATIONAL: case TIFF_DOUBLE: case TIFF_LONG8: case TIFF_SLONG8: case TIFF_IFD8: return 8;
      default: return 0;
    }
  }

  /** The raw value bytes (the text of an ASCII field, the data of a BYTE or UNDEFINED field). */
  public byte[] getAsBytes()
  {
    return data.array();
  }

  /** The index'th NUL-terminated string of an ASCII field. */
  public String getAsString(int index)
  {
    return new String(data.array(), StandardCharsets.UTF_8).split("\0", -1)[index];
  }

  public int getAsInt(int index)
  {
    return (int)getAsLong(index);
  }

  /** The index'th value as a long; unsigned types read unsigned. */
  public long getAsLong(int index)
  {
    switch (type)
    {
      case TIFF_BYTE: case TIFF_UNDEFINED: case TIFF_ASCII: return data.get(index) & 0xff;
      case TIFF_SBYTE: return data.get(index);
      case TIFF_SHORT: return data.getShort(2 * index) & 0xffff;
      case TIFF_SSHORT: return data.getShort(2 * index);
      case TIFF_LONG: case TIFF_IFD: return data.getInt(4 * index) & 0xffffffffL;
      case TIFF_SLONG: return data.getInt(4 * index);
      case TIFF_LONG8: case TIFF_SLONG8: case TIFF_IFD8: return data.getLong(8 * index);
      default: return (long)getAsDouble(index);
    }
  }

  /** All values as longs. */
  public long[] getAsLongs()
  {
    long[] values = new long[count];
    for (int i = 0; i < count; i++)
      values[i] = getAsLong(i);
    return values;
  }

  /** The index'th value as a double; rationals are divided out. */
  public double getAsDouble(int index)
  {
    switch (type)
    {
      case TIFF_RATIONAL: return (data.getInt(8 * index) & 0xffffffffL) / (double)(data.getInt(8 * index + 4) & 0xffffffffL);
      case TIFF_SRATIONAL: return data.getInt(8 * index) / (double)data.getInt(8 * index + 4);
      case TIFF_FLOAT: return data.getFloat(4 * index);
      case TIFF_DOUBLE: return data.getDouble(8 * index);
      default: return getAsLong(index);
    }
  }
}
