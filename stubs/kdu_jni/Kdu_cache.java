// Stand-in for Kakadu's Java binding (kdu_jni.Kdu_cache), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * A cache of the databins of a JPIP session, read as a codestream: the main header databin, then the
 * tile databins (whole tile-parts, as a JPT-stream brings them) in the order of their tiles, then EOC.
 */
public class Kdu_cache extends Kdu_compressed_source {

    /** Kakadu's databin class indices. */
    private static final int TILE_DATABIN = 2;
    private static final int MAIN_HEADER_DATABIN = 3;

    /** The bytes of each databin, by class index and databin id. */
    private final Map<Integer, Map<Long, byte[]>> bins = new TreeMap<Integer, Map<Long, byte[]>>();
    private int scopeClass = -1;

    /** Puts bytes of a databin at the given offset in it. */
    public synchronized void Add_to_databin(int databin_class, long codestream_id, long databin_id, byte[] data,
            int offset, int num_bytes, boolean is_complete) throws KduException {
        Map<Long, byte[]> ofClass = bins.get(databin_class);
        if (ofClass == null) {
            ofClass = new TreeMap<Long, byte[]>();
            bins.put(databin_class, ofClass);
        }
        byte[] bin = ofClass.get(databin_id);
        if (bin == null || bin.length < offset + num_bytes) {
            bin = bin == null ? new byte[offset + num_bytes] : Arrays.copyOf(bin, offset + num_bytes);
        }
        System.arraycopy(data, 0, bin, offset, num_bytes);
        ofClass.put(databin_id, bin);
    }

    /** Chooses the databin that reading starts with; the main header starts the codestream. */
    public synchronized void Set_read_scope(int databin_class, long codestream_id, long databin_id) throws KduException {
        scopeClass = databin_class;
    }

    @Override
    synchronized ImageInputStream open() throws IOException {
        Map<Long, byte[]> header = bins.get(MAIN_HEADER_DATABIN);
        if (scopeClass != MAIN_HEADER_DATABIN || header == null || !header.containsKey(0L))
            throw new IOException("The cache holds no main header to read");
        ByteArrayOutputStream codestream = new ByteArrayOutputStream();
        codestream.write(header.get(0L));
        Map<Long, byte[]> tiles = bins.get(TILE_DATABIN);
        if (tiles != null) {
            for (byte[] tile : tiles.values())
                codestream.write(tile);
        }
        codestream.write(0xFF);
        codestream.write(0xD9);
        return new MemoryCacheImageInputStream(new ByteArrayInputStream(codestream.toByteArray()));
    }

    @Override
    public synchronized void Close() throws KduException {
        bins.clear();
        super.Close();
    }
}
