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
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.LevelRequest;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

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
    private LayerSet layers;


    /**
     * Map of TileLayerSources for each layer.
     */
    private Map<TileIndex, TileLayerSource> tiles;

    private File file;

    @Override
    public String getDescription(boolean detailed) throws MScopeException, IOException {
        return image.getDescription(detailed);
    }

    public boolean isLoaded() {
        return image.isLoaded();
    }

    public void ensureLoaded() throws MScopeException, IOException {
        if (!image.isLoaded()) {
            image.ensureLoaded();
        }
    }

    public void close() throws IOException {
        for (TileLayerSource l : tiles.values()) {
            TileSourceCache.getInstance().release(l);
        }
    }

    @Override
    public String getTypeName() throws MScopeException {
        return image.getTypeName();
    }

    @Override
    public boolean isValid() {
        return image.isValid();
    }

    @Override
    public String getFileType() throws MScopeException {
        return image.getFileType();
    }

    @Override
    public boolean hasProperty(String key) throws MScopeException {
        return image.hasProperty(key);
    }

    @Override
    public List<NameValuePair> getProperties() {
        return image.getProperties();
    }

    public LayerSet getLayers() {
        if (layers == null) {
            layers = PhysicalLayerUtils.alignLayers(image.getGeometry());

        }
        return layers;
    }

    public LayerSet getLayerSet() {
        return getLayers();
    }

    @Override
    public PhysicalLayer getPhysicalLayer(LevelRequest request) throws LevelIndexException {
        LayerLevel level = getLayers().getLevel(request.getLevel());

        /*
         * count the native layers up to and including the requested one
         */
        int count = -1;
        for (int i = 0; i <= request.getLayer(); i++) {
            if (level.getLayer(i).isNative()) {
                count++;
            }
        }
        if (count == -1) {
            throw new IllegalArgumentException("Could not find native layers.");
        }
        return image.getPhysicalLayer(new LevelRequest(request.getLevel(), count));
    }


    public TileData getTile(TileId id) throws LevelIndexException, MScopeException, IOException,
            TileIndexException {
        LayerSet layerSet = getLayers();
        TileLayerSource src = tiles.get(id.getIndex());
        if (src == null) {
            PhysicalLayer layer = TileUtils.findLayer(TileUtils.findLevel(layerSet, id.getIndex().getLevel()),
                    id.getIndex().getLayer());
            if (layer != null) {
                LevelIndex i = LevelIndex.forTile(id.getIndex(), file.getAbsolutePath());
                src = (TileLayerSource) TileSourceCache.getInstance().acquire(new TileSourceKey(i, layer.getScale()));
                tiles.put(id.getIndex(), src);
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
        if (image instanceof VirtualImageFile) {
            return ((VirtualImageFile) image).getFile();
        }
        else {
            return null;
        }
    }

    @Override
    public long getFileSize() throws MScopeException, IOException {
        if (image instanceof VirtualImageFile) {
            return ((VirtualImageFile) image).getFileSize();
        }
        else {
            return 0;
        }
    }

    @Override
    public String getFileName() throws MScopeException {
        if (image instanceof VirtualImageFile) {
            return ((VirtualImageFile) image).getFileName();
        }
        else {
            return "";
        }
    }

    @Override
    public long getFileTime() throws MScopeException {
        if (image instanceof VirtualImageFile) {
            return ((VirtualImageFile) image).getFileTime();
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

    @Override
    public String getFileInfo() {
        if (image instanceof VirtualImageFile) {
            return ((VirtualImageFile) image).getFileInfo();
        }
        else {
            return "";
        }
    }

    @Override
    public void setFile(File file) {
        if (image instanceof VirtualImageFile) {
            ((VirtualImageFile) image).setFile(file);
        }
    }

    @Override
    public int getLayerCount(int index) {
        return getLayers().getLevel(index).getLayerCount();
    }

    @Override
    public int getWidth() {
        return getLayers().getSize().getWidth();
    }

    @Override
    public int getHeight() {
        return getLayers().getSize().getHeight();
    }

    @Override
    public int getMagnification() {
        return (int) Math.round(getLayers().getMagnification());
    }

    @Override
    public double getPixelSize() {
        return getLayers().getPixelSize();
    }

    /**
     * Get the wrapped image.
     */
    public VirtualSubImage getImage() {
        return image;
    }

    @Override
    public void reset() {
        layers = null;
        if (image instanceof NdpiSource) {
            ((NdpiSource) image).reset();
        }
    }

    @Override
    public ImageGeometry getGeometry() {
        return getLayers();
    }
}
