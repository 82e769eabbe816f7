package annotation.actions;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * The metadata tree of an Olympus VSI file. The file is a little-endian
 * TIFF; right after the TIFF header lies the top volume. A volume is a
 * header (header size, version, volume version, offset of its fields, field
 * count in the low 28 bits of its flags) and a chain of fields: field type,
 * tag, offset of the next field, data size, a secondary tag when flag bit 27
 * is set, then the data (or the value itself in place of the data size when
 * bit 30 is set). A field with bit 28 set and type 0, 1 or 2 holds a volume
 * of that type.
 */
public class MetadataSource {
  private static final int VOLUME_TYPES = 2;
  private static final int CHAR = 1, UCHAR = 2, SHORT = 3, USHORT = 4, INT = 5, UINT = 6, LONG = 7,
    ULONG = 8, FLOAT = 9, DOUBLE = 10, BOOLEAN = 12, DWORD = 14, TIMESTAMP = 17, DATE = 18, INT_2 = 256,
    INT_RECT = 259, DOUBLE_2 = 260, DOUBLE_4_4 = 266, INT_INTERVAL = 267, DOUBLE_INTERVAL = 268, RGB = 269,
    BGR = 270, INT_ARRAY = 274, DOUBLE_ARRAY = 275, BYTE_ARRAY = 276;

  private final List<MetadataNode> nodes = new ArrayList<MetadataNode>();

  public MetadataSource (File file) throws IOException
  {
    try (FileChannel channel = FileChannel.open(file.toPath())) {
      ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      if (buffer.getInt(0) != 0x002a4949)
        throw new IOException(file + " is not a little-endian TIFF file");
      readVolume(buffer, 8, 0, null);
    } catch (IndexOutOfBoundsException e) {
      throw new IOException("VSI metadata of " + file + " runs past the end of the file", e);
    }
  }

  /**
   * The volumes of a type held by fields with the tag, anywhere in the tree;
   * tag -1 gives the top volume.
   */
  public MetadataNode[] findNodes (int type, long tag)
  {
    List<MetadataNode> found = new ArrayList<MetadataNode>();
    for (MetadataNode node : nodes) {
      MetadataEntry parent = node.getParentEntry();
      if (node.getType() == type && (parent == null ? tag == -1 : parent.getTag() == tag))
        found.add(node);
    }
    return found.toArray(new MetadataNode[found.size()]);
  }

  private MetadataNode readVolume (ByteBuffer buffer, int position, int type, MetadataEntry parent)
  {
    MetadataNode node = new MetadataNode(type, parent);
    nodes.add(node);
    int count = buffer.getInt(position + 16) & 0x0fffffff;
    int field = position + (int) buffer.getLong(position + 8);
    for (int i = 0; i < count; i++) {
      int fieldType = buffer.getInt(field);
      int realType = fieldType & 0xffffff;
      int next = buffer.getInt(field + 8);
      int dataSize = buffer.getInt(field + 12);
      boolean extraTag = (fieldType & 0x08000000) != 0;
      int data = field + (extraTag ? 20 : 16);
      MetadataEntry entry = new MetadataEntry(node, i, realType, buffer.getInt(field + 4),
        extraTag ? buffer.getInt(field + 16) : -1, extraTag);
      if ((fieldType & 0x10000000) != 0 && realType <= VOLUME_TYPES) {
        entry.setValue(new NodeValue(readVolume(buffer, data, realType, entry)));
      } else if ((fieldType & 0x40000000) != 0) {
        entry.setValue(new MetadataValue(readNumbers(buffer, field + 12, realType, 4)));
      } else if (realType == BYTE_ARRAY) {
        entry.setValue(new RawDataValue(entry, data, dataSize));
      } else {
        entry.setValue(new MetadataValue(readNumbers(buffer, data, realType, dataSize)));
      }
      node.addEntry(entry);
      if (next == 0)
        break;
      field += next;
    }
    return node;
  }

  /** The numbers of a field, <code>null</code> for a type that holds none. */
  private static double[] readNumbers (ByteBuffer buffer, int position, int type, int length)
  {
    int size = sizeOf(type);
    if (size == 0)
      return null;
    double[] numbers = new double[length / size];
    for (int i = 0; i < numbers.length; i++) {
      int p = position + i * size;
      switch (type) {
      case CHAR: numbers[i] = buffer.get(p); break;
      case UCHAR: case BOOLEAN: case RGB: case BGR: numbers[i] = buffer.get(p) & 0xff; break;
      case SHORT: numbers[i] = buffer.getShort(p); break;
      case USHORT: numbers[i] = buffer.getShort(p) & 0xffff; break;
      case UINT: case DWORD: numbers[i] = buffer.getInt(p) & 0xffffffffL; break;
      case LONG: case ULONG: case TIMESTAMP: numbers[i] = buffer.getLong(p); break;
      case FLOAT: numbers[i] = buffer.getFloat(p); break;
      default: numbers[i] = size == 8 ? buffer.getDouble(p) : buffer.getInt(p);
      }
    }
    return numbers;
  }

  /** The size of one number of a field type, 0 for a type that holds no numbers. */
  private static int sizeOf (int type)
  {
    if (type == CHAR || type == UCHAR || type == BOOLEAN || type == RGB || type == BGR)
      return 1;
    if (type == SHORT || type == USHORT)
      return 2;
    if (type == LONG || type == ULONG || type == TIMESTAMP || type == DOUBLE || type == DATE
      || (type >= DOUBLE_2 && type <= DOUBLE_4_4) || type == DOUBLE_INTERVAL || type == DOUBLE_ARRAY)
      return 8;
    if (type == INT || type == UINT || type == FLOAT || type == DWORD || (type >= INT_2 && type <= INT_RECT)
      || type == INT_INTERVAL || type == INT_ARRAY)
      return 4;
    return 0;
  }
}
