/*
 * Opens a slide description stored as an INI configuration, then opens its index file and each
 * listed data file, and then reads per-tile origin points from the data file flagged as the
 * position map. Most values are read lazily from the configuration and cached in fields that start
 * at -1, so each one is parsed only once. The inner layer type derives per-level scale, tile size
 * and overlap from its own configuration section and from the layer with the next lower level
 * number. load runs inside the constructor, and it must finish before tile queries work, because
 * readCoordinates fills tileOrigins and the offset bounds.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.ParseUtils;
import com.quatetix.mscope.ems.imaging.virtual.VirtualRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.INIConfiguration;
import org.apache.log4j.Logger;

public class ZeissSlide {
    private static final Logger logger = Logger.getLogger(ZeissSlide.class);
    // Byte in a data file that is 0 when the file holds the position map
    private static int mapFlagOffset = 296;
    // Start of the tile coordinate entries in the position map file
    private static int coordinateMapOffset = 297;
    private Configuration iniConfig;
    private String directory;
    private VirtualRandomAccessFile indexFile;
    private VirtualRandomAccessFile positionMap;
    private List<VirtualRandomAccessFile> dataFiles;
    private List<File> files;
    private ArrayList<Layer> layers;
    /**
     * Row-major, with index tileY * getTilesX() + tileX. Every entry stays null when no position
     * map is found, and entries after a short read also stay null.
     */
    private Point[] tileOrigins;
    /**
     * These hold the largest and smallest positive and negative offsets between recorded tile
     * origins and their grid positions. Each stays 0 until updateBounds sees an offset in that
     * direction.
     */
    private int maxPosY = 0;
    private int maxNegX = 0;
    private int maxNegY = 0;
    private int maxPosX = 0;
    private int minPosY = 0;
    private int minNegX = 0;
    private int minNegY = 0;
    private int minPosX = 0;
    /**
     * Each of these caches starts at -1, which means the value has not yet been read or computed.
     */
    private int cameraDivisions = -1;
    private int tilesXCache = -1;
    private int tilesYCache = -1;
    private int digitizerWidthCache = -1;
    private int digitizerHeightCache = -1;
    private int layerCount = -1;
    private int imageWidth = -1;
    private int imageHeight = -1;
    private int magnification = -1;

    public ZeissSlide(File scnFile) throws IOException, MScopeException {
        if(!scnFile.exists()) {
            throw new FileNotFoundException();
        } else {
            // The index file and data file names from the configuration are resolved against this
            // directory.
            this.directory = scnFile.getParentFile().getPath();
            this.load(scnFile);
        }
    }

    private void load(File scnFile) throws IOException, MScopeException {
        try {
            this.iniConfig = new INIConfiguration(scnFile.toURI().toURL());
        } catch (ConfigurationException e) {
            throw new MScopeException("Error while parsing ini file", e);
        }

        try {
            // The capacity covers the slide file, the index file and every data file, and the list
            // holds them in that order. getLayerCount throws when its key is missing, which aborts
            // loading.
            this.files = new ArrayList<>(this.getDataFileCount() + 2);
            this.files.add(scnFile);
            this.layers = new ArrayList<>(this.getLayerCount());
            String path = this.getIndexFilePath();
            this.indexFile = new VirtualRandomAccessFile(path, "r");
            this.files.add(new File(path));
            this.dataFiles = new ArrayList<>(this.getDataFileCount());

            for(int i = 0; i < this.getDataFileCount(); ++i) {
                path = this.getDataFilePath(i);
                this.dataFiles.add(new VirtualRandomAccessFile(path, "r"));
                this.files.add(new File(path));
            }

            this.readCoordinates();
        } catch (Throwable e) {
            this.closeFiles();
            throw new MScopeException("Could not read Zeiss info", e);
        }
    }

    public int getLayerCount() {
        if(this.layerCount < 0) {
            if(this.iniConfig.containsKey("HIERARCHICAL.HIER_0_COUNT")) {
                this.layerCount = this.iniConfig.getInt("HIERARCHICAL.HIER_0_COUNT");
            } else {
                throw new RuntimeException("Configuration file contains no layer count");
            }
        }

        return this.layerCount;
    }

    public int getCameraDivisions() {
        if(this.cameraDivisions < 0) {
            // When neither the GENERAL-prefixed key nor the bare key exists, the value defaults to
            // 1.
            this.cameraDivisions = readIntOrDefault("CameraImageDivisionsPerSide", 1, this.iniConfig);
        }

        return this.cameraDivisions;
    }

    public int getTileWidth() {
        return this.getLayer(0).getTileWidth();
    }

    public int getTileHeight() {
        return this.getLayer(0).getTileHeight();
    }

    public int getImageWidth() {
        if(this.imageWidth < 0) {
            this.imageWidth = readInt("IMAGENUMBER_X", this.iniConfig);
        }

        return this.imageWidth;
    }

    public int getImageHeight() {
        if(this.imageHeight < 0) {
            this.imageHeight = readInt("IMAGENUMBER_Y", this.iniConfig);
        }

        return this.imageHeight;
    }

    public int getMagnification() {
        if(this.magnification < 0) {
            // The three keys are tried in order, and the first value that parses to nonzero wins.
            // If none does, 0 is cached, and since 0 is not below zero the keys are not read
            // again.
            this.magnification = 0;
            String[] keys = new String[]{"PHISICAL_MAGNIFY", "OPTICAL_MAGNIFICATION", "OBJECTIVE_MAGNIFICATION"};

            for(String key : keys) {
                String value = readString(key, this.iniConfig);
                if(value != null) {
                    this.magnification = ParseUtils.parseIntOrDefault(value, 0);
                    if(this.magnification != 0) {
                        break;
                    }
                }
            }
        }

        return this.magnification;
    }

    public Layer getLayer(int layerNum) {
        // The list is padded with nulls up to layerNum, and the layer is built on first use. For
        // example, getLayer(2) on an empty list adds three nulls and then sets index 2. A negative
        // layerNum reaches layers.get and throws.
        if(layerNum >= this.layers.size() || this.layers.get(layerNum) == null) {
            while(this.layers.size() <= layerNum) {
                this.layers.add(null);
            }
            this.layers.set(layerNum, new ZeissLayer(layerNum));
        }

        return this.layers.get(layerNum);
    }

    public String getIndexFilePath() {
        String filename = this.iniConfig.getString("HIERARCHICAL.INDEXFILE");
        // The index file name is trimmed, but the data file names in getDataFilePath are used
        // exactly as stored.
        return this.directory + File.separator + filename.trim();
    }

    public int getDataFileCount() {
        return this.iniConfig.getInt("DATAFILE.FILE_COUNT");
    }

    public String getDataFilePath(int fileNum) {
        return this.directory + File.separator + this.iniConfig.getString("DATAFILE.FILE_" + fileNum);
    }

    protected void closeFiles() {
        if(this.indexFile != null) {
            try {
                // Each file is locked before it closes, so it cannot close in the middle of
                // another holder's locked read. An IOException is only logged, and the remaining
                // data files are still closed.
                this.indexFile.getLock().lock();
                this.indexFile.close();
            } catch (IOException e) {
                logger.debug(e);
            } finally {
                this.indexFile.getLock().unlock();
            }
        }

        if(this.dataFiles != null) {
            for(VirtualRandomAccessFile file : this.dataFiles) {
                try {
                    file.getLock().lock();
                    file.close();
                } catch (IOException e) {
                    logger.debug(e);
                } finally {
                    file.getLock().unlock();
                }
            }
        }

    }

    public VirtualRandomAccessFile getIndexFile() {
        return this.indexFile;
    }

    public VirtualRandomAccessFile getDataFile(int dataFileNum) {
        return this.dataFiles.get(dataFileNum);
    }

    public VirtualRandomAccessFile findPositionMap() throws IOException {
        if(this.positionMap == null) {
            // The scan runs from the last data file to the first, so the highest-numbered file
            // whose flag byte is 0 becomes the map and later matches only log a warning. A file
            // whose read fails is skipped. A null result is not cached, so the next call scans
            // again.
            for(int dataFileNum = this.getDataFileCount() - 1; dataFileNum >= 0; --dataFileNum) {
                VirtualRandomAccessFile file = this.getDataFile(dataFileNum);
                if(file == null) {
                    logger.warn("Data file #" + dataFileNum + " is null");
                } else {
                    try {
                        file.getLock().lock();
                        file.seek((long)mapFlagOffset);
                        int flag = file.readUnsignedByte();
                        if(flag == 0) {
                            if(this.positionMap == null) {
                                this.positionMap = file;
                                if(logger.isDebugEnabled()) {
                                    logger.debug("Found position map in data file #" + dataFileNum);
                                }
                            } else {
                                logger.warn("Found additional position map in data file #" + dataFileNum);
                            }
                        }
                    } catch (IOException e) {
                        logger.debug("Error while reading data file #" + dataFileNum + " while looking for map file");
                    } finally {
                        file.getLock().unlock();
                    }
                }
            }

            if(this.positionMap == null) {
                logger.info("No position map found for Zeiss slide");
            }
        }

        return this.positionMap;
    }

    public List<File> getFiles() {
        return Collections.unmodifiableList(this.files);
    }

    public boolean hasTile(int tileX, int tileY) {
        if(tileX <= this.getTilesX() && tileY <= this.getTilesY()) {
            // For example, with getTilesX() of 10, tile (3, 2) maps to index 23.
            int index = tileY * this.getTilesX() + tileX;
            return this.tileOrigins[index] != null;
        } else {
            throw new IllegalArgumentException("Tile coordinates are out of bounds");
        }
    }

    public Point getTileOrigin(int tileX, int tileY) {
        if(tileX <= this.getTilesX() && tileY <= this.getTilesY()) {
            int index = tileY * this.getTilesX() + tileX;
            return this.tileOrigins[index];
        } else {
            throw new IllegalArgumentException("Tile coordinates are out of bounds");
        }
    }

    public int getTilesX() {
        if(this.tilesXCache < 0) {
            // This divides the configured image count by the camera divisions and rounds up. For
            // example, IMAGENUMBER_X of 25 with 2 divisions gives 13 tiles.
            this.tilesXCache = (int)Math.ceil((double)this.getImageWidth() / (double)this.getCameraDivisions());
        }

        return this.tilesXCache;
    }

    public int getTilesY() {
        if(this.tilesYCache < 0) {
            this.tilesYCache = (int)Math.ceil((double)this.getImageHeight() / (double)this.getCameraDivisions());
        }

        return this.tilesYCache;
    }

    public int getDigitizerWidth() {
        if(this.digitizerWidthCache < 0) {
            // Layer 0 reads DIGITIZER_WIDTH as stored, and this scales it by the camera divisions.
            this.digitizerWidthCache = this.getLayer(0).getDigitizerWidth() * this.getCameraDivisions();
        }

        return this.digitizerWidthCache;
    }

    public int getDigitizerHeight() {
        if(this.digitizerHeightCache < 0) {
            this.digitizerHeightCache = this.getLayer(0).getDigitizerHeight() * this.getCameraDivisions();
        }

        return this.digitizerHeightCache;
    }

    public int getOverlapX() {
        // Layer 0 has already divided its overlap by the camera divisions, so multiplying here
        // restores the whole-camera value, truncated to int. For example, OVERLAP_X of 30 with 4
        // divisions gives 7.5 * 4 = 30.
        return (int)(this.getLayer(0).getOverlapX() * this.getCameraDivisions());
    }

    public int getOverlapY() {
        return (int)(this.getLayer(0).getOverlapY() * this.getCameraDivisions());
    }

    public int getMaxNegX() {
        return this.maxNegX;
    }

    public int getMaxPosY() {
        return this.maxPosY;
    }

    public int getMaxNegY() {
        return this.maxNegY;
    }

    public int getMaxPosX() {
        return this.maxPosX;
    }

    private void readCoordinates() throws IOException, MScopeException {
        int totalTiles = this.getTilesX() * this.getTilesY();
        this.tileOrigins = new Point[totalTiles];
        // findPositionMap returns the positionMap field, so file and positionMap are the same
        // object, and the finally block releases the lock taken here.
        VirtualRandomAccessFile file = this.findPositionMap();
        if(file == null) {
            return;
        }

        try {
            file.getLock().lock();
            // Each entry holds two ints read through VirtualImageUtils.readInt. A single separator
            // byte follows each entry except the last one.
            file.seek((long)coordinateMapOffset);

            for(int tileNum = 0; tileNum < totalTiles; ++tileNum) {
                int originX;
                int originY;
                try {
                    originX = VirtualImageUtils.readInt(file);
                    originY = VirtualImageUtils.readInt(file);
                    // Entries are separated by a single byte
                    if(tileNum < totalTiles - 1) {
                        file.readUnsignedByte();
                    }
                } catch (IOException e) {
                    // Reading stops at the first failure. Origins already read are kept, and the
                    // rest stay null.
                    logger.warn("Could not read coordinate map, only read " + tileNum + " of " + totalTiles + " expected entries");
                    return;
                }

                // The grid position is the column or row times the digitizer size less the
                // overlap. For example, with 10 tiles per row, tile 23 is column 3 and row 2, and
                // with a width of 1000 and an overlap of 50, basicX is 3 * 950 = 2850.
                int basicX = tileNum % this.getTilesX() * (this.getDigitizerWidth() - this.getOverlapX());
                int basicY = tileNum / this.getTilesX() * (this.getDigitizerHeight() - this.getOverlapY());
                // (0,0) means no recorded position, so the regular grid position is used
                if(originX == 0 && originY == 0) {
                    this.tileOrigins[tileNum] = new Point(basicX, basicY);
                } else {
                    // Only recorded origins update the bounds, and each one is measured as its
                    // deviation from the grid position.
                    this.updateBounds(originX - basicX, originY - basicY);
                    this.tileOrigins[tileNum] = new Point(originX, originY);
                }
            }
        } finally {
            this.positionMap.getLock().unlock();
        }

    }

    private void updateBounds(int deltaX, int deltaY) {
        // The max fields keep the largest magnitude seen in each direction. The min fields keep
        // the smallest nonzero magnitude, using 0 to mean none seen yet. For example, a first
        // deltaX of -12 sets both maxNegX and minNegX to 12, and a zero delta changes no min
        // field.
        this.maxPosY = Math.max(deltaY, this.maxPosY);
        this.maxNegX = Math.max(-deltaX, this.maxNegX);
        this.maxNegY = Math.max(-deltaY, this.maxNegY);
        this.maxPosX = Math.max(deltaX, this.maxPosX);
        if(deltaY > 0) {
            this.minPosY = this.minPosY == 0?deltaY:Math.min(deltaY, this.minPosY);
        } else if(deltaY < 0) {
            this.minNegY = this.minNegY == 0?-deltaY:Math.min(-deltaY, this.minNegY);
        }

        if(deltaX > 0) {
            this.minPosX = this.minPosX == 0?deltaX:Math.min(deltaX, this.minPosX);
        } else if(deltaX < 0) {
            this.minNegX = this.minNegX == 0?-deltaX:Math.min(-deltaX, this.minNegX);
        }

    }

    /**
     * The GENERAL-prefixed key takes precedence over the bare key. When neither exists, this
     * throws instead of returning a default.
     */
    private static int readInt(String name, Configuration config) {
        if(config.containsKey("GENERAL." + name)) {
            return config.getInt("GENERAL." + name);
        } else if(config.containsKey(name)) {
            return config.getInt(name);
        } else {
            throw new NoSuchElementException("Cannot find field \'GENERAL." + name + "\'" + " in Zeiss-configuration");
        }
    }

    private static int readIntOrDefault(String name, int defaultValue, Configuration config) {
        if(config.containsKey("GENERAL." + name)) {
            return config.getInt("GENERAL." + name);
        } else {
            return config.containsKey(name)?config.getInt(name):defaultValue;
        }
    }

    private static String readString(String name, Configuration config) {
        if(config.containsKey("GENERAL." + name)) {
            return config.getString("GENERAL." + name);
        } else {
            return config.containsKey(name)?config.getString(name):null;
        }
    }

    /**
     * A view of one pyramid level whose values come from the section named LAYER_0_LEVEL_n_SECTION
     * for its level n. Every cached field uses a negative sentinel and is filled on first use.
     */
    public class ZeissLayer implements Layer {
        private int level;
        private String sectionName;
        private float scale;
        private int tileHeight;
        private int tileWidth;
        private int digitizerWidth;
        private int digitizerHeight;
        private int tilesX;
        private int tilesY;
        private float overlapX;
        private float overlapY;
        private int magnification;
        private double micrometersPerPixelX;
        private double micrometersPerPixelY;
        final ZeissSlide owner;

        ZeissLayer(int levelNumber) {
            this.owner = ZeissSlide.this;
            this.scale = -1.0F;
            this.tileHeight = -1;
            this.tileWidth = -1;
            this.digitizerWidth = -1;
            this.digitizerHeight = -1;
            this.tilesX = -1;
            this.tilesY = -1;
            this.overlapX = -1.0F;
            this.overlapY = -1.0F;
            this.magnification = -1;
            this.micrometersPerPixelX = -1.0D;
            this.micrometersPerPixelY = -1.0D;
            this.level = levelNumber;
            this.sectionName = "LAYER_0_LEVEL_" + levelNumber + "_SECTION";
        }

        public int getLevel() {
            return this.level;
        }

        public Color getFillColor() {
            return new Color(this.owner.iniConfig.getInt(this.sectionName + ".IMAGE_FILL_COLOR_BGR"));
        }

        @Override
        public float getScale() {
            // The base layer reads IMAGE_CONCAT_FACTOR directly, and every other layer adds its
            // factor to its parent's scale, recursing down to level 0. For example, factors 0, 1
            // and 1 on levels 0 to 2 give level 2 a scale of 2.
            if(this.scale < 0.0F) {
                if(this.isBaseLayer()) {
                    this.scale = this.owner.iniConfig.getFloat(this.sectionName + ".IMAGE_CONCAT_FACTOR");
                } else {
                    this.scale = this.getParentLayer().getScale() + this.owner.iniConfig.getFloat(this.sectionName + ".IMAGE_CONCAT_FACTOR");
                }
            }

            return this.scale;
        }

        public int getTileWidth() {
            if(this.tileWidth < 0) {
                // A non-base layer with nonzero scale divides the slide's tile width, which is
                // layer 0's, by 2^scale. For example, 4000 at scale 2 gives 1000. Otherwise the
                // width is built from the grid: for example, 13 tiles, a digitizer width of 500
                // and an overlap of 25 give 13 * 475 + 25 = 6200.
                if(!this.isBaseLayer() && this.getScale() != 0.0F) {
                    this.tileWidth = (int)((double)this.owner.getTileWidth() / Math.pow(2.0D, (double)this.getScale()));
                } else {
                    this.tileWidth = (int)(this.getTilesX() * (this.getDigitizerWidth() - this.getOverlapX()) + this.getOverlapX());
                }
            }

            return this.tileWidth;
        }

        public int getTileHeight() {
            if(this.tileHeight < 0) {
                if(!this.isBaseLayer() && this.getScale() != 0.0F) {
                    this.tileHeight = (int)((double)this.owner.getTileHeight() / Math.pow(2.0D, (double)this.getScale()));
                } else {
                    this.tileHeight = (int)(this.getTilesY() * (this.getDigitizerHeight() - this.getOverlapY()) + this.getOverlapY());
                }
            }

            return this.tileHeight;
        }

        public double getMicrometersPerPixelX() {
            if(this.micrometersPerPixelX < 0.0D) {
                this.micrometersPerPixelX = this.owner.iniConfig.getDouble(this.sectionName + ".MICROMETER_PER_PIXEL_X");
            }

            return this.micrometersPerPixelX;
        }

        public double getMicrometersPerPixelY() {
            if(this.micrometersPerPixelY < 0.0D) {
                this.micrometersPerPixelY = this.owner.iniConfig.getDouble(this.sectionName + ".MICROMETER_PER_PIXEL_Y");
            }

            return this.micrometersPerPixelY;
        }

        public int getDigitizerWidth() {
            if(this.digitizerWidth < 0) {
                this.digitizerWidth = this.owner.iniConfig.getInt(this.sectionName + ".DIGITIZER_WIDTH");
            }

            return this.digitizerWidth;
        }

        public int getDigitizerHeight() {
            if(this.digitizerHeight < 0) {
                this.digitizerHeight = this.owner.iniConfig.getInt(this.sectionName + ".DIGITIZER_HEIGHT");
            }

            return this.digitizerHeight;
        }

        public int getTilesX() {
            if(this.tilesX < 0) {
                // This divides the configured image count by 2^scale and rounds up, so at scale 0
                // it equals IMAGENUMBER_X. The owner's getTilesX divides by the camera divisions
                // instead.
                this.tilesX = (int)Math.ceil((double)this.getSlideWidth() / Math.pow(2.0D, (double)this.getScale()));
            }

            return this.tilesX;
        }

        public int getTilesY() {
            if(this.tilesY < 0) {
                this.tilesY = (int)Math.ceil((double)this.getSlideHeight() / Math.pow(2.0D, (double)this.getScale()));
            }

            return this.tilesY;
        }

        public int getSlideWidth() {
            return this.owner.getImageWidth();
        }

        public int getSlideHeight() {
            return this.owner.getImageHeight();
        }

        public float getOverlapX() {
            if(this.overlapX < 0.0F) {
                // Only the base layer divides its overlap by the camera divisions, and the owner's
                // getOverlapX multiplies it back.
                if(this.isBaseLayer()) {
                    this.overlapX = this.owner.iniConfig.getFloat(this.sectionName + ".OVERLAP_X") / (float)this.owner.getCameraDivisions();
                } else {
                    this.overlapX = this.owner.iniConfig.getFloat(this.sectionName + ".OVERLAP_X");
                }
            }

            return this.overlapX;
        }

        public float getOverlapY() {
            if(this.overlapY < 0.0F) {
                if(this.isBaseLayer()) {
                    this.overlapY = this.owner.iniConfig.getFloat(this.sectionName + ".OVERLAP_Y") / (float)this.owner.getCameraDivisions();
                } else {
                    this.overlapY = this.owner.iniConfig.getFloat(this.sectionName + ".OVERLAP_Y");
                }
            }

            return this.overlapY;
        }

        public Layer getParentLayer() {
            // getScale only calls this on layers that are not the base layer, so the lookup there
            // is always level 0 or above.
            return this.owner.getLayer(this.level - 1);
        }

        public boolean isBaseLayer() {
            return this.level == 0;
        }

        public int getLevelMagnification() {
            if(this.magnification < 0) {
                // The magnification halves with each level, using integer division. For example,
                // 40 at level 2 gives 10, and 20 at level 3 gives 2. An owner magnification of 0
                // yields and caches 0.
                this.magnification = this.owner.getMagnification() / (1 << this.level);
            }

            return this.magnification;
        }
    }
}
