/*
 * Keeps one layer's tiles as raw byte blocks appended to a data file, with a separate append-only
 * index file that records each tile's coordinate, offset and length. ensureOpen must run before
 * getTile or writeTile: it creates the directory if needed, reloads any existing index into the
 * in-memory map and opens both streams. writeTile appends bytes and an index entry, and getTile
 * uses the map to seek and read a block back. Public methods synchronize on the instance, so reads
 * and writes share the data file pointer one at a time.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.IOUtils2;
import com.quatetix.mscope.ems.imaging.virtual.BaseTileData;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Stores the tiles of a layer in a data file with an appended index file.
 */
class FileLayerTileSource implements TileLayerStore {

    private static final Logger LOGGER = Logger.getLogger(FileLayerTileSource.class);

    private final File indexFile;

    private final File dataFile;

    /**
     * Maps each coordinate to the offset and length of its bytes in the data file; filled by
     * loadIndex on open and by writeTile afterwards.
     */
    private final Map<TileCoordinate, PositionIndex> tiles;

    private final LevelIndex descriptor;

    private boolean open;

    private RandomAccessFile dataAccess;

    private DataOutputStream indexOut;

    /**
     * No file is touched here; the file paths are only resolved, and I/O starts in ensureOpen.
     */
    public FileLayerTileSource(LevelIndex descriptor) {
        tiles = Collections.synchronizedMap(
                new TreeMap<TileCoordinate, PositionIndex>());
        this.open = false;
        this.descriptor = descriptor;
        this.indexFile = ImageFiles.getIndexFile(descriptor);
        this.dataFile = ImageFiles.getDataFile(descriptor);
    }

    /**
     * Opens the streams to the .mscopedir.
     *
     * @throws IOException error opening the streams.
     */
    @Override
    public synchronized void ensureOpen() throws IOException {
        // Repeat calls while open do nothing, so streams are never opened twice.
        if (!open) {
            File mscopeDir = ImageFiles.getImageDirectory(
                    new File(descriptor.getFilePath()));
            if (!mscopeDir.exists()) {
                ensureDirectory(mscopeDir);
            }

            openStreams();
            this.open = true;
        }
    }

    /**
     * Returns the open status of the streams.
     *
     * @return the open status.
     */
    @Override
    public synchronized boolean isOpen() {
        return this.open;
    }

    /**
     * Opens the index and data file streams.
     *
     * @throws IOException error opening the streams.
     */
    private void openStreams() throws IOException {
        if (indexFile.length() > 0) {
            loadIndex();
        }
        // Checked after loadIndex because loadIndex can shorten the file; if it was cut to zero
        // bytes, a fresh header is written below.
        boolean indexOverride = indexFile.length() > 0;

        // Append mode keeps the entries already on disk, so new entries follow them.
        this.indexOut = new DataOutputStream(new FileOutputStream(indexFile, true));

        this.dataAccess = new RandomAccessFile(dataFile, "rws");

        // Write the header information
        if (!indexOverride) {
            // The 12 marker bytes plus three 4-byte ints make a 24-byte header, which is why
            // loadIndex starts reading entries at offset 24.
            indexOut.writeBytes("$MSCOPEINDEX");
            indexOut.writeInt(descriptor.getImageIndex());
            indexOut.writeInt(descriptor.getLevel());
            indexOut.writeInt(descriptor.getLayer());
            indexOut.flush();
        }
    }

    /**
     * Closes layer streams.
     *
     * @throws IOException When the stream closing fails.
     */
    @Override
    public synchronized void close() throws IOException {
        if (this.open) {
            // Clearing the flag first lets a later ensureOpen reopen the streams.
            this.open = false;
            if (dataAccess != null) {
                dataAccess.close();
            }
            indexOut.close();
        }
    }

    @Override
    public synchronized TileData getTile(TileCoordinate coordinate)
            throws MScopeException, IOException, TileIndexException {
        // Unknown coordinates raise TileIndexException rather than returning null.
        if (!tiles.containsKey(coordinate)) {
            throw new TileIndexException("Tile with coordinate: " +
                    StringUtils2.describe(coordinate) + "not in this layer");
        }
        PositionIndex tileIndex = tiles.get(coordinate);
        dataAccess.seek(tileIndex.getPosition());
        // The second value of the PositionIndex is the length writeTile stored, so exactly one
        // tile's bytes are read.
        final byte[] bytes = new byte[tileIndex.getIndex()];
        dataAccess.readFully(bytes);

        // The bytes are read eagerly, so the returned tile still works after close and hands back
        // the same array on every call.
        return new BaseTileData() {
            @Override
            public byte[] getBytes() throws IOException, MScopeException {
                return bytes;
            }
        };
    }

    @Override
    public synchronized boolean hasTile(TileCoordinate coordinate) {
        return tiles.containsKey(coordinate);
    }

    @Override
    public synchronized void writeTile(TileCoordinate coordinate, byte[] data) throws IOException {

        // The offset is the data file size before this write; a 300-byte tile written to a
        // 1000-byte file is recorded as offset 1000, length 300.
        long offset = dataFile.length();
        int length = data.length;
        // A repeated coordinate replaces the map entry, while the index file keeps both entries;
        // on reload the later one is put last and wins.
        tiles.put(coordinate,
                new PositionIndex(offset, length));
        // Always write at the end of the data file
        dataAccess.seek(dataAccess.length());
        dataAccess.write(data);

        // Append to the index
        indexOut.writeInt(coordinate.getX());
        indexOut.writeInt(coordinate.getY());
        indexOut.writeLong(offset);
        indexOut.writeInt(length);
        indexOut.flush();
    }


    private void loadIndex() {
        RandomAccessFile ra = null;
        long validLength = 0;
        try {
            ra = new RandomAccessFile(indexFile, "rw");
            ra.seek(0);
            byte[] mscopeIndex = new byte[12];
            ra.readFully(mscopeIndex);

            if ("$MSCOPEINDEX".equals(new String(mscopeIndex))) {
                // Skip the header and read the tile entries.
                ra.seek(24);
                validLength = 24;
                // validLength moves only after a whole entry is read, so with two complete entries
                // it stands at 24 + 2 × 20 = 64.
                while (ra.getFilePointer() < ra.length()) {
                    tiles.put(new TileCoordinate(ra.readInt(), ra.readInt()),
                            new PositionIndex(ra.readLong(),
                                    ra.readInt()));
                    validLength = ra.getFilePointer();
                }
            } else {
                // With a wrong marker nothing is loaded and the file is left as it is.
                LOGGER.warn("Index file " + indexFile.getAbsolutePath() + " " +
                        "contains invalid marker " + new String(mscopeIndex));
            }

        } catch (IOException ie) {
            LOGGER.error("Error parsing layer index file: " +
                    indexFile.getAbsolutePath(), ie);
            // Drop the unreadable tail so new entries follow the last complete one
            try {
                // A short final entry makes readInt or readLong throw; cutting the file back to
                // validLength drops it. A file under 12 bytes is cut to 0.
                if (ra != null) {
                    ra.setLength(validLength);
                }
            } catch (IOException te) {
                LOGGER.error("Error truncating layer index file: " +
                        indexFile.getAbsolutePath(), te);
            }
        } finally {
            if (ra != null) {
                IOUtils2.closeQuietly(ra);
            }
        }
    }

    /**
     * Fails if the path exists but is not a directory, or if mkdirs cannot create it.
     */
    protected void ensureDirectory(File mscopeDir) throws IOException {
        if (mscopeDir.exists()) {
            // If it already exists, check if it is a directory
            if (!mscopeDir.isDirectory()) {
                throw new IOException(mscopeDir.getPath() +
                        " already exists, and is not a directory");
            }
        } else if (!mscopeDir.mkdirs()) {
            // Make the directory and handle the failure
            throw new IOException("Could not create tile directory " +
                    mscopeDir.getPath());
        }
    }
}
