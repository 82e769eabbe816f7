package com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif;

import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFField;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * A directory of a Hamamatsu NDPI file of 4 GB or more. Such files keep the TIFF layout,
 * but the offset of the next directory has 64 bits, and after it come the high 32 bits
 * of each entry's value or value offset.
 */
public class HamamatsuTiffDirectory extends TIFFDirectory2GB
{
    /** The entries whose value or offset has high bits */
    private final Map<Integer, TIFFField> fields = new HashMap<Integer, TIFFField>();

    private long nextDirectoryOffset;

    /**
     * Reads the first directory of the file.
     */
    public HamamatsuTiffDirectory(SeekableStream stream, int directory) throws IOException
    {
        this(stream, read(stream, 4, 4).getInt() & 0xffffffffL, directory);
    }

    /**
     * Reads the directory at the given byte offset.
     */
    public HamamatsuTiffDirectory(SeekableStream stream, long ifdOffset, int directory) throws IOException
    {
        super(stream, ifdOffset, directory);
        synchronized (stream) {
            int count = read(stream, ifdOffset, 2).getShort() & 0xffff;
            ByteBuffer entries = read(stream, ifdOffset + 2, count * 12 + 8 + count * 4);
            nextDirectoryOffset = entries.getLong(count * 12);
            for (int i = 0; i < count; i++) {
                long high = entries.getInt(count * 12 + 8 + 4 * i) & 0xffffffffL;
                if (high == 0) {
                    continue;
                }
                int tag = entries.getShort(12 * i) & 0xffff;
                int type = entries.getShort(12 * i + 2) & 0xffff;
                int n = entries.getInt(12 * i + 4);
                long value = high << 32 | entries.getInt(12 * i + 8) & 0xffffffffL;
                int size = n * TIFFField.sizeOf(type);
                if (size > 4) {
                    byte[] data = new byte[size];
                    read(stream, value, size).get(data);
                    fields.put(tag, new TIFFField(type, n, data, ByteOrder.LITTLE_ENDIAN));
                }
                else {
                    byte[] data = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array();
                    fields.put(tag, new TIFFField(TIFFField.TIFF_LONG8, 1, data, ByteOrder.LITTLE_ENDIAN));
                }
            }
        }
    }

    @Override
    public TIFFField getField(int tag)
    {
        TIFFField field = fields.get(tag);
        return field != null ? field : super.getField(tag);
    }

    @Override
    public long getNextDirectoryOffset()
    {
        return nextDirectoryOffset;
    }

    /** Reads bytes of the file; NDPI files are little-endian. */
    private static ByteBuffer read(SeekableStream stream, long offset, int length) throws IOException
    {
        byte[] bytes = new byte[length];
        stream.seek(offset);
        stream.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
