/*
 * Wraps a VirtualSubImage and presents it through the aligned layer set from PhysicalLayerUtils,
 * which getLayers computes lazily and caches until resetTiles. Size, magnification, pixel size,
 * geometry and level counts come from the aligned set, while properties, descriptions, levels and
 * sub-images pass through to the wrapped image. File details are taken from the wrapped image only
 * when it is a VirtualImageFile, and focus and metadata only when it is an NdpiSource. getTile
 * checks out one TileLayerSource per tile index from TileSourceCache and keeps it in a map, and
 * close hands each one back; getPhysicalLayer maps an aligned layer back to a native layer.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.Loadable;
import com.quatetix.mscope.ems.imaging.virtual.NdpiSource;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.LevelRequest;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import shared.MetadataBase;

/**
 * Wrapper class providing an aligned layer-set view of a virtual image.
 */
public class PhysicalSlideImage implements NdpiSource {

    private static final Logger LOGGER = Logger.getLogger(PhysicalSlideImage.class);

    /**
     * The wrapped image.
     */
    private VirtualSubImage image;


    /**
     * Aligned layer set of the wrapped image, computed on first use.
     */
    private PhysicalImageInfo layers;


    /**
     * Map of TileLayerSources for each layer.
     */
    private Map<TileIndex, TileLayerSource> tiles;

    /**
     * The slide file given at construction; it supplies the path for tile level indexes, the
     * directory and the getAllFiles fallback, and setFile never replaces it.
     */
    private File file;

    /**
     * @param image the image to show aligned
     * @param file the slide file it was opened from
     */
    public PhysicalSlideImage(VirtualSubImage image, File file) {
        this.image = image;
        this.file = file;
        // Filled by getTile; close releases every entry back to the cache.
        this.tiles = new HashMap<TileIndex, TileLayerSource>();
    }

    @Override
    public String getDescription(boolean detailed) throws MScopeException, IOException {
        return image.getDescription(detailed);
    }

    public boolean isLoaded() {
        return image.isOpen();
    }

    public void ensureLoaded() throws MScopeException, IOException {
        // Opens the wrapped image only if it is not already open, so repeated calls do not reopen
        // it.
        if (!image.isOpen()) {
            image.open();
        }
    }

    public void close() throws IOException {
        // Releases only the tile sources this wrapper checked out; the wrapped image itself is not
        // closed here.
        for (TileLayerSource l : tiles.values()) {
            TileSourceCache.getInstance().release(l);
        }
    }

    @Override
    public String getTypeName() throws MScopeException {
        return image.getTypeName();
    }

    /**
     * Same test as isLoaded: the wrapper counts as valid when the wrapped image is open.
     */
    public boolean isValid() {
        return image.isOpen();
    }

    @Override
    public String getImageType() throws MScopeException {
        return image.getImageType();
    }

    public boolean hasProperty(String key) throws MScopeException {
        // Linear scan with an exact, case-sensitive name match over the wrapped image's
        // properties.
        return image.getProperties().stream().anyMatch(p -> p.getName().equals(key));
    }

    @Override
    public List<NameValuePair> getProperties() {
        return image.getProperties();
    }

    public PhysicalImageInfo getLayers() {
        // Aligned on first use and cached; resetTiles clears it, so the next call realigns from
        // the wrapped image's current geometry.
        if (layers == null) {
            layers = PhysicalLayerUtils.alignLayers(image.getGeometry());

        }
        return layers;
    }

    public PhysicalImageInfo getLayerSet() {
        return getLayers();
    }

    @Override
    public PhysicalLayer getPhysicalLayer(LevelRequest request) throws LevelIndexException {
        PhysicalLayerGroup level = getLayers().getLevel(request.getImageIndex());

        /*
         * count the native layers up to and including the requested one
         */
        int count = -1;
        // Starting at -1 makes the first native layer index 0: for layers [native, inserted,
        // native], level 2 gives 1 and level 1 gives 0, so an inserted layer maps to the native
        // layer before it.
        for (int i = 0; i <= request.getLevelIndex(); i++) {
            if (level.getLayer(i).isNative()) {
                count++;
            }
        }
        // A count still at -1 means no native layer at or before the requested index, and the
        // request is rejected.
        if (count == -1) {
            throw new IllegalArgumentException("Could not find native layers.");
        }
        // The wrapped image is asked using its own layer numbering, which has no inserted layers.
        return image.getPhysicalLayer(new LevelRequest(request.getImageIndex(), count));
    }


    public TileData getTile(TileId id) throws LevelIndexException, MScopeException, IOException,
            TileIndexException {
        PhysicalImageInfo layerSet = getLayers();
        // Tile sources are cached per TileIndex, so each layer is checked out from TileSourceCache
        // once per wrapper and reused for later tiles.
        TileLayerSource src = tiles.get(id.getTileIndex());
        if (src == null) {
            // Level and layer are looked up in the aligned set; a null layer leaves src null, and
            // the request ends in MScopeException.
            PhysicalLayer layer = TileUtils.findLayer(TileUtils.findLevel(layerSet, id.getTileIndex().getLevel()),
                    id.getTileIndex().getLayer());
            if (layer != null) {
                // The cache key combines a level index, built from the tile index and the slide
                // file's absolute path, with the layer's resolution.
                LevelIndex i = LevelIndex.forTile(id.getTileIndex(), file.getAbsolutePath());
                src = (TileLayerSource) TileSourceCache.getInstance().checkOut(new TileSourceKey(i, layer.getResolution()));
                tiles.put(id.getTileIndex(), src);
            }
        }
        if (src != null) {
            return src.getTile(id.getPosition());
        }
        else {
            throw new MScopeException("Tile with id: " + StringUtils2.describe(id) + " could not be retrieved.");
        }
    }

    @Override
    public VirtualSubImage getSubImage(SubImageType which)
            throws IllegalArgumentException, MScopeException {
        // Sub-image calls need a Loadable wrapped image; otherwise getSubImage throws
        // IllegalArgumentException and getSubImageTypes returns an empty list.
        if (image instanceof Loadable) {
            return ((Loadable) image).getSubImage(which);
        }
        else {
            throw new IllegalArgumentException("Slide contains no sub-images");
        }
    }

    @Override
    public Collection<SubImageType> getSubImageTypes() {
        if (image instanceof Loadable) {
            return ((Loadable) image).getSubImageTypes();
        }
        else {
            return Collections.emptyList();
        }
    }

    @Override
    public File getFile() {
        // File details come from the wrapped image only when it is a VirtualImageFile; otherwise
        // these methods return null, 0 or an empty string.
        if (image instanceof VirtualImageFile) {
            return ((VirtualImageFile) image).getFile();
        }
        else {
            return null;
        }
    }

    @Override
    public long getTotalSize() throws MScopeException {
        if (image instanceof VirtualImageFile) {
            return ((VirtualImageFile) image).getTotalSize();
        }
        else {
            return 0;
        }
    }

    public String getFileName() throws MScopeException {
        if (image instanceof VirtualImageFile) {
            return ((VirtualImageFile) image).getFile().getName();
        }
        else {
            return "";
        }
    }

    public long getFileTime() throws MScopeException {
        if (image instanceof VirtualImageFile) {
            return ((VirtualImageFile) image).getFile().lastModified();
        }
        else {
            return 0;
        }
    }

    @Override
    public Date getDate() {
        if (image instanceof VirtualImageFile) {
            return ((VirtualImageFile) image).getDate();
        }
        else {
            return null;
        }
    }

    public String getFileInfo() {
        if (image instanceof VirtualImageFile) {
            return ((VirtualImageFile) image).getFile().getAbsolutePath();
        }
        else {
            return "";
        }
    }

    @Override
    public void setFile(File file) {
        // For other images the call does nothing.
        if (image instanceof VirtualImageFile) {
            ((VirtualImageFile) image).setFile(file);
        }
    }

    @Override
    public int getLevelCount(int index) {
        // Counts layers in the aligned set, inserted ones included.
        return getLayers().getLevel(index).getLayerCount();
    }

    @Override
    public int getWidth() {
        return getLayers().getImageSize().getWidth();
    }

    @Override
    public int getHeight() {
        return getLayers().getImageSize().getHeight();
    }

    public int getMagnification() {
        // Rounded to the nearest whole number, so 19.6 gives 20.
        return (int) Math.round(getLayers().getMagnification());
    }

    @Override
    public double getPixelSize() {
        // The pixel size reported here is the aligned set's resolution value.
        return getLayers().getResolution();
    }

    /**
     * Get the wrapped image.
     */
    public VirtualSubImage getImage() {
        return image;
    }

    @Override
    public void resetTiles() {
        // Only the aligned layer set is dropped; tile sources already in the map are kept.
        layers = null;
        if (image instanceof NdpiSource) {
            ((NdpiSource) image).resetTiles();
        }
    }

    @Override
    public ImageGeometry getGeometry() {
        return getLayers();
    }

    @Override
    public void open() throws MScopeException, IOException {
        ensureLoaded();
    }

    @Override
    public boolean isOpen() {
        return isLoaded();
    }

    @Override
    public VirtualLevel getLevel(LevelIndex index) throws LevelIndexException, IOException, MScopeException {
        // Levels are passed straight to the wrapped image, so the index uses its native numbering,
        // not the aligned layers.
        return image.getLevel(index);
    }

    /** A tile of a layer of the aligned layer set. */
    @Override
    public TileData readTile(TileId id) throws LevelIndexException, MScopeException, IOException, TileIndexException {
        return getTile(id);
    }

    @Override
    public File getDirectory() {
        // Uses the constructor's file, not the wrapped image's.
        return file.getParentFile();
    }

    @Override
    public List<File> getAllFiles() throws MScopeException {
        if (image instanceof VirtualImageFile) {
            return ((VirtualImageFile) image).getAllFiles();
        }
        else {
            // Falls back to the single file given at construction.
            return Collections.singletonList(file);
        }
    }

    @Override
    public int getMaxFocus() {
        // Images that are not an NdpiSource report 0 focus levels and no metadata.
        return image instanceof NdpiSource ? ((NdpiSource) image).getMaxFocus() : 0;
    }

    @Override
    public MetadataBase getMetadata() {
        return image instanceof NdpiSource ? ((NdpiSource) image).getMetadata() : null;
    }
}
