/*
 * Maps a layer's tile grid to where each tile's bytes lie in a file. The constructor sizes three
 * parallel arrays of id, offset and size. loadIndex fills them by walking a chain of index blocks,
 * and the getters answer lookups by row-major position, so every lookup reports zero until
 * loadIndex has run. The class also tracks the smallest and largest tile column and row loaded.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.VirtualRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.IOException;

import org.apache.log4j.Logger;

class TileIndex {
    private static final Logger logger = Logger.getLogger(TileIndex.class);
    private int tileCount;
    private int[] tileIds;
    private long[] tileOffsets;
    private long[] tileSizes;
    /**
     * Bounds of the loaded tiles; -1 means that no tile has been added yet.
     */
    private int minX = -1;
    private int maxX = -1;
    private int minY = -1;
    private int maxY = -1;
    private Layer layer;

    TileIndex(Layer layer) {
        this.layer = layer;
        // One slot per tile in the grid plus one extra; for example, a 4 x 3 grid gives 13 slots.
        this.tileCount = layer.getTilesX() * layer.getTilesY() + 1;
        this.tileIds = new int[this.tileCount];
        this.tileOffsets = new long[this.tileCount];
        this.tileSizes = new long[this.tileCount];
    }

    /**
     * A tile exists only if its recorded size is positive. Out-of-range coordinates, and any
     * exception from the lookup, count as absent.
     */
    protected boolean hasTile(int tileX, int tileY) {
        try {
            return this.getTileSize(tileX, tileY) > 0L;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Row-major position: in a grid 4 tiles wide, tile (1, 2) is at 2 * 4 + 1 = 9. The callers
     * check only the upper bound of the result.
     */
    private int tileIndex(int tileX, int tileY) {
        return tileY * this.layer.getTilesX() + tileX;
    }

    protected int getTileId(int tileX, int tileY) {
        if (this.tileIndex(tileX, tileY) >= this.tileIds.length) {
            throw new IllegalArgumentException("Tile index " + tileX + "x" + tileY + " is out of bounds");
        } else {
            return this.tileIds[this.tileIndex(tileX, tileY)];
        }
    }

    protected long getTileOffset(int tileX, int tileY) {
        if (this.tileIndex(tileX, tileY) >= this.tileOffsets.length) {
            throw new IllegalArgumentException("Tile index " + tileX + "x" + tileY + " is out of bounds");
        } else {
            return this.tileOffsets[this.tileIndex(tileX, tileY)];
        }
    }

    protected long getTileSize(int tileX, int tileY) {
        int index = this.tileIndex(tileX, tileY);
        if (index >= this.tileSizes.length) {
            throw new IllegalArgumentException("Tile index " + tileX + "x" + tileY + " is out of bounds");
        } else {
            return this.tileSizes[index];
        }
    }

    public int getMinX() {
        return this.minX;
    }

    public int getMaxX() {
        return this.maxX;
    }

    public int getMinY() {
        return this.minY;
    }

    public int getMaxY() {
        return this.maxY;
    }

    /**
     * The stored index is split into a column and a row at the slide width, and each is divided by
     * 2^scale to land on this layer's grid. For example, with slide width 10 and scale 1, index 23
     * gives column 3 / 2 = 1 and row 2 / 2 = 1. An index that maps past the arrays is logged and
     * dropped.
     */
    private void addTile(int index, int tileId, long tileOffset, long tileSize) {
        int tileX = (int)((double)(index % this.layer.getSlideWidth()) / Math.pow(2.0D, (double)this.layer.getScale()));
        int tileY = (int)((double)(index / this.layer.getSlideWidth()) / Math.pow(2.0D, (double)this.layer.getScale()));
        int arrayIndex = this.tileIndex(tileX, tileY);
        if (arrayIndex >= this.tileCount) {
            logger.warn("Tile index " + index + " too large");
        } else {
            this.tileIds[arrayIndex] = tileId;
            this.tileOffsets[arrayIndex] = tileOffset;
            this.tileSizes[arrayIndex] = tileSize;
            // Each bound takes the first tile's value while it is still -1, then widens as later
            // tiles fall outside it.
            if (tileX < this.minX || this.minX == -1) {
                this.minX = tileX;
            }

            if (tileX > this.maxX || this.maxX == -1) {
                this.maxX = tileX;
            }

            if (tileY < this.minY || this.minY == -1) {
                this.minY = tileY;
            }

            if (tileY > this.maxY || this.maxY == -1) {
                this.maxY = tileY;
            }

        }
    }

    /**
     * The file lock is held across the whole walk, so no other reader moves the file pointer
     * between a seek and its reads.
     */
    protected void loadIndex(VirtualRandomAccessFile indexFile, long baseOffset) throws IOException {
        long offset = baseOffset;

        try {
            indexFile.getLock().lock();

            // Each block holds a tile count, the offset of the next block (0 ends the chain) and the entries
            do {
                indexFile.seek(offset);
                int tileCount = VirtualImageUtils.readInt(indexFile);
                offset = VirtualImageUtils.readInt(indexFile);

                // Each entry is four longs: tile index, offset, size and id. The index and id are
                // narrowed to int before they are stored.
                for(int i = 0; i < tileCount; ++i) {
                    long tileIndex = VirtualImageUtils.readLong(indexFile);
                    if (tileIndex > 2147483647L) {
                        logger.debug("Invalid tileIndex " + tileIndex + "!");
                    }

                    long tileOffset = VirtualImageUtils.readLong(indexFile);
                    long tileSize = VirtualImageUtils.readLong(indexFile);
                    long tileId = VirtualImageUtils.readLong(indexFile);
                    this.addTile((int)tileIndex, (int)tileId, tileOffset, tileSize);
                }
            } while(offset != 0L);
        } finally {
            indexFile.getLock().unlock();
        }

    }
}
