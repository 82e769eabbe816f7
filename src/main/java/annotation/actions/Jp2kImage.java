/*
 * Opens a JPEG2000 file through Kakadu and serves its resolution levels. open() reads the
 * dimensions, the highest level number and any embedded metadata in one pass, so getLevel,
 * getGeometry and buildMetadata only work after it has run. Levels are created on first request
 * and cached in the layers list. Each level checks a tile source out of the shared
 * TileSourceCache, and close() hands every loaded one back. Embedded metadata text goes to the
 * first handler that accepts it; that handler fills this object as a MetadataSink and supplies its
 * description.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageMetadata;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduCallback;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduFiles;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduImageInfo;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduUnavailableException;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.LevelRequest;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kdu_jni.KduException;

import org.apache.log4j.Logger;

/**
 * An implementation of a JPEG2000 image using the Kakadu libraries.
 */
public class Jp2kImage extends VirtualImageBase implements MetadataSink, VirtualImageFile {
    private static final Logger logger = Logger.getLogger(Jp2kImage.class);
    /**
     * Every level reported by getGeometry and buildMetadata uses this 512 by 512 tile size,
     * whatever the level's own dimensions.
     */
    private static final AnchorPosition defaultTileSize = new AnchorPosition(512, 512);

    /**
     * open() tries the handlers in this order and stops at the first whose accepts returns true,
     * so the XML handler wins whenever both would accept the text.
     */
    private static final List<MetadataHandler> handlers = Arrays.asList(
        new XmlMetadataHandler(),
        new TextMetadataHandler()
    );

    /**
     * Must be set through setFile before open(). open() throws FileNotFoundException if the file
     * does not exist.
     */
    private File file;
    private AnchorPosition dimensions;
    /**
     * Highest level number read from the file. Levels run from 0 to maxLevel, so there are
     * maxLevel + 1 of them.
     */
    private int maxLevel;
    /**
     * Holds one slot per level, indexed by level number. A slot stays null until getLevel first
     * builds that level.
     */
    private ArrayList<Jp2kLayer> layers;
    /**
     * Keeps this default when the file has no metadata or no handler accepts it.
     */
    private String description = "not available";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypeName() {
        return VirtualImageUtils.ImageType.JPEG2000.getDisplayName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open() throws MScopeException, IOException {
        super.open();

        // The existence check sits outside the try below, so a missing file surfaces as
        // FileNotFoundException rather than being wrapped in MScopeException.
        if (!file.exists()) {
            throw new FileNotFoundException("File: \""
                                                + file.getAbsolutePath()
                                                + "\" can not be found");
        }

        // get dimensions and levels
        try {
            // The callback fills this image's fields from the file's info. The value it returns is
            // ignored.
            KakaduFiles.withImage(file,
                new KakaduCallback<Object>() {

                    @Override
                    public Object call(KakaduImageInfo info) throws KduException,
                                                    KakaduUnavailableException {
                        dimensions = info.getDimensions();
                        maxLevel = info.getMaxLevel();

                        String metadata = info.getMetadata();
                        // With empty metadata no handler runs and the default description stays.
                        if (!StringUtils2.isEmpty(metadata)) {
                            for (MetadataHandler metadataHandler : handlers) {
                                if (metadataHandler.accepts(metadata)) {
                                    // Only the first accepting handler populates this image and
                                    // replaces the description; the break stops any later handler
                                    // from overwriting them.
                                    metadataHandler.populate(metadata, Jp2kImage.this);
                                    setDescription(metadataHandler.getDescription());
                                    break;
                                }
                            }
                        }
                        return null;
                    }
                }
            );
        } catch (KakaduUnavailableException e) {
            logger.error("Error while opening JPEG2000 image, Kakadu libraries are not available",
                         e);
            throw new MScopeException(e);
        } catch (Exception e) {
            logger.error("Error while opening JPEG2000 image", e);
            throw new MScopeException(e);
        } catch (UnsatisfiedLinkError e) {
            logger.error("Error while opening JPEG2000 image, Kakadu libraries are not available",
                         e);
            throw new MScopeException();
        }

        // default to max level
        setSize(dimensions.getWidth(), dimensions.getHeight());

        // initialize layers (only load them when needed)
        layers = new ArrayList<Jp2kLayer>(maxLevel + 1);
        // Filling the list with nulls gives it maxLevel + 1 real elements. The capacity passed to
        // the constructor alone leaves size 0, and getLevel's later set(id) would then throw.
        for (int count = 0; count <= maxLevel; count++) {
            layers.add(null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        // layers is still null if open() never reached the end, so close() is safe to call after a
        // failed open.
        if (layers != null) {
            for (Jp2kLayer layer : layers) {
                if (layer != null) {
                    layer.release();
                }
            }
        }

        super.close();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualLevel getLevel(LevelIndex levelId) throws LevelIndexException {
        int id = levelId.getLevel();

        // Only the upper bound is checked. For example, with maxLevel 4 a request for level 5
        // fails with a message saying the image has 5 layers.
        if (id > maxLevel) {
            throw new LevelIndexException("Invalid layer index "
                                              + id
                                              + ", this image has "
                                              + (maxLevel + 1)
                                              + " layers");
        }

        // Repeated requests for a level return the same cached instance, so its tile source is
        // checked out only once.
        if (layers.get(id) != null) {
            return layers.get(id);
        }

        // The file's absolute path is folded into the level index. The layer then uses this index
        // both in its cache key and as its own level index.
        levelId = LevelIndex.withPath(levelId, getFile().getAbsolutePath());
        Jp2kLayer layer = new Jp2kLayer(getPhysicalLayer(new LevelRequest(id)),
                                        levelId);
        layers.set(id,
                   layer);
        return layer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLevelCount(int channel) {
        // The channel argument is ignored, and a fresh pyramid is built on every call just to read
        // the first layer's level count.
        return buildMetadata().getLayer(0).getLevelCount();
    }

    /**
     * The physical make-up of the image: its resolution levels, in tiles of the default size.
     */
    @Override
    public ImageGeometry getGeometry() {
        PhysicalImageInfo geometry = new PhysicalImageInfo(dimensions, ImageType.PRIMARY, getPixelSize());
        // Adds one entry per level from 0 to maxLevel, using the full dimensions reduced to that
        // level.
        for (int count = 0; count <= maxLevel; count++) {
            geometry.addLayer(dimensions.atLevel(count), defaultTileSize);
        }
        return geometry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public File getDirectory() {
        return file.getParentFile();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<File> getAllFiles() {
        return Collections.singletonList(file);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public File getFile() {
        return file;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Sets the file's description's metadata text
     *
     * @param description the metadata text to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getTotalSize() throws MScopeException {
        return file.length();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date getDate() {
        return VirtualImageMetadata.getModifiedDate(file);
    }

    /**
     * {@inheritDoc}
     */
    public long getLength() throws MScopeException, IOException {
        return getTotalSize();
    }

    /**
     * {@inheritDoc}
     */
    public String getMimeType() {
        return "image/jp2";
    }

    /**
     * {@inheritDoc}
     */
    public String getFileFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.JPEG2000.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getImageType() {
        return VirtualImageUtils.ImageType.JP2K.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return file.getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ImagePyramid buildMetadata() {
        double w = getMagnification();
        double h = getScale();
        Metadata metadata = new Metadata(getSource(),
                                         file.getAbsolutePath(),
                                         dimensions);
        PyramidLayer pyramidLayer = new PyramidLayer();
        metadata.addLayer(pyramidLayer);

        for (int count = 0; count < maxLevel + 1; count++) {
            // Each level halves the resolution. For level 3 the scale is 8, so a magnification of
            // 40 becomes 5, the value h becomes 8 times h, and the zoom passed below is 1/8 =
            // 0.125.
            final double scale = 1 << count;
            final double w2 = w / scale;
            final double h2 = h * scale;

            AnchorPosition dim = dimensions.atLevel(count);
            TileInfo2 tile = new TileInfo2(dim,
                                                                      defaultTileSize,
                                                                      w2,
                                                                      1.0 / (1 << count),
                                                                      h2);
            pyramidLayer.addLevel(tile);
        }
        return metadata;
    }

    /**
     * A layer of a JPEG2000 image.
     */
    class Jp2kLayer extends VirtualLevelBase {
        /**
         * Checked out of the shared cache when the layer is built and held until release() hands
         * it back.
         */
        private final TileLayerSource cachedTileSource;

        /**
         * Constructs a new layer.
         *
         * @param layer the physical layer
         * @param levelId the index into the level
         */
        private Jp2kLayer(PhysicalLayer layer,
                          LevelIndex levelId) {
            // The checkout happens before the try. A layer whose sizes could not be read therefore
            // still holds a tile source, and close() releases it like any other.
            cachedTileSource = TileSourceCache.getInstance().checkOut(new TileSourceKey(levelId,
                                                                                                         layer.getResolution()));
            try {
                setSize(layer.getImageSize().getWidth(),
                    layer.getImageSize().getHeight());
                setTileWidth(layer.getTileSize().getWidth());
                setTileHeight(layer.getTileSize().getHeight());
                setLevelIndex(levelId);
            } catch (Exception ex) {
                // sizes stay unset when the physical layer cannot provide them
            }
        }

        /**
         * {@inheritDoc}
         */
        public String getTypeName(boolean fullType) throws MScopeException,
                                                           IOException {
            return "JPEG2K Layer";
        }

        /**
         * {@inheritDoc}
         */
        public String getDescription() throws MScopeException {
            // Reads the outer image's field on each call, so it reflects any later setDescription.
            return Jp2kImage.this.description;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public TileData readTile(TileId tileId) throws MScopeException,
                                                           TileIndexException {
            try {
                // Any failure from the tile source is wrapped in MScopeException.
                return cachedTileSource.getTile(tileId.getPosition());
            } catch (Exception ex) {
                throw new MScopeException(ex);
            }
        }

        /**
         * Releases this layer from the tile source cache.
         */
        public void release() {
            // Jp2kImage.close() calls this for every level that was loaded.
            TileSourceCache.getInstance().release(cachedTileSource);
        }
    }
}
