/*
 * Keeps the tiles of one image on disk in a folder beside the image and reads them back. The tile
 * producer must call declareTile for a level and band before writing its tiles, because only
 * declareTile creates the folder; it also records the level's sizes and raises the level count.
 * close writes the collected sizes and the quality to the properties file. getSource and hasTile
 * work from the same path scheme as writeTile, so tiles written earlier can be read back at once.
 */
package core;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.ems.imaging.virtual.SlideTileReader;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Writes the tiles of an image into a folder next to it, {@code <image>.tiles}: one folder per
 * level and band ({@code <level>-<band>}) holding the tiles as {@code <column>_<row>.jpg}, and
 * {@code tiles.properties} listing each level's size and tile size and the JPEG quality.
 */
public class FileTileWriter implements TileWriter {

    private static final Logger LOG = Logger.getLogger(FileTileWriter.class);

    /**
     * Derived from the absolute path, e.g. the image /data/a.svs gets /data/a.svs.tiles.
     */
    private final File directory;

    /**
     * Keyed by the level and band folder name, e.g. "2-0", with the text forms of the level size
     * and tile size joined by a comma; kept in memory until close.
     */
    private final Properties layers = new Properties();

    private float quality;

    /**
     * One more than the highest level declared, so declaring levels 0 to 3 in any order gives 4.
     */
    private int layerCount;

    public FileTileWriter(File file, float quality) {
        this.directory = new File(file.getAbsolutePath() + ".tiles");
        this.quality = quality;
    }

    @Override
    public void setQuality(float quality) {
        this.quality = quality;
    }

    @Override
    public void declareTile(TileIndex index, AnchorPosition size, AnchorPosition tileSize) throws IOException {
        File layer = getLayerDirectory(index);
        if (!layer.isDirectory() && !layer.mkdirs()) {
            throw new IOException("Could not create tile directory " + layer);
        }
        layers.setProperty(layer.getName(), size + "," + tileSize);
        layerCount = Math.max(layerCount, index.getLevel() + 1);
    }

    @Override
    public void writeTile(TileIndex index, int x, int y, byte[] bytes) throws IOException {
        // Overwrites any tile already there; if declareTile was not called for this index, the
        // folder may be missing and opening the stream throws FileNotFoundException.
        OutputStream out = new FileOutputStream(getTileFile(index, x, y));
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    @Override
    public boolean hasTile(TileIndex index, int x, int y) {
        return getTileFile(index, x, y).isFile();
    }

    @Override
    public SlideTileReader getSource() {
        // Each read goes straight to the file, so a tile that was never written fails with an
        // IOException from Files.readAllBytes.
        return new SlideTileReader() {
            @Override
            public byte[] readTile(TileId tileId) throws IOException {
                return Files.readAllBytes(getTileFile(tileId.getTileIndex(), tileId.getColumn(), tileId.getRow()).toPath());
            }
        };
    }

    @Override
    public int getLayerCount() {
        return layerCount;
    }

    @Override
    public void close() throws IOException {
        // With no level declared, no properties file is written and nothing is logged.
        if (layers.isEmpty()) {
            return;
        }
        layers.setProperty("quality", Float.toString(quality));
        OutputStream out = new FileOutputStream(new File(directory, "tiles.properties"));
        try {
            layers.store(out, "level-band = size,tile size");
        } finally {
            out.close();
        }
        LOG.info("Wrote " + layerCount + " levels of tiles to " + directory);
    }

    private File getLayerDirectory(TileIndex index) {
        return new File(directory, index.getLevel() + "-" + index.getLayer());
    }

    private File getTileFile(TileIndex index, int x, int y) {
        return new File(getLayerDirectory(index), x + "_" + y + ".jpg");
    }
}
