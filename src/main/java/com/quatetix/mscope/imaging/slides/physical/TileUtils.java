package com.quatetix.mscope.imaging.slides.physical;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers on physical images and layers: ordering them, telling whether a slide is tiled, and
 * whether a tile layout already lists a level.
 */
public final class TileUtils {

    public static final AnchorPosition ZERO_SIZE = AnchorPosition.ZERO;

    private TileUtils() {
    }

    /** Whether any layer of the slide is split into more than one tile. */
    public static boolean isTiled(ImageGeometry geometry) {
        for (PhysicalImage image : geometry.getImages()) {
            for (PhysicalLayer layer : image.getLayers()) {
                AnchorPosition size = layer.getImageSize();
                AnchorPosition tile = layer.getTileSize();
                if (tile.getWidth() < size.getWidth() || tile.getHeight() < size.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the levels of a tile layout already hold one equal to the given level. */
    public static <T> boolean contains(Iterable<T> levels, T level) {
        return CollectionUtils.contains(levels, level);
    }

    /** Orders layers from the highest resolution to the lowest. */
    public static int compare(PhysicalLayer a, PhysicalLayer b) {
        int c = Double.compare(b.getResolution(), a.getResolution());
        return c != 0 ? c : Integer.compare(a.getIndex(), b.getIndex());
    }

    /** Orders images by their index within the slide. */
    public static int compareLevels(PhysicalComparable a, PhysicalComparable b) {
        return Integer.compare(a.getIndex(), b.getIndex());
    }

    /** The layers of an image of the slide, by its place among the slide's images. */
    public static List<PhysicalLayer> getLayers(ImageGeometry geometry, int imageIndex) throws LevelIndexException {
        if (imageIndex < 0 || imageIndex >= geometry.getImageCount()) {
            throw new LevelIndexException("No image " + imageIndex + " in " + geometry);
        }
        return CollectionUtils.toList(CollectionUtils.get(imageIndex, geometry.getImages()).getLayers());
    }

    /** The layer at a place down the pyramid of an image. */
    public static PhysicalLayer getLayer(ImageGeometry geometry, int imageIndex, int level) throws LevelIndexException {
        List<PhysicalLayer> layers = getLayers(geometry, imageIndex);
        if (level < 0 || level >= layers.size()) {
            throw new LevelIndexException("No layer " + level + " in image " + imageIndex);
        }
        return layers.get(level);
    }

    /** Whether an image has a layer of the given resolution that holds the focal plane. */
    public static boolean hasLayer(ImageGeometry geometry, int imageIndex, double resolution, int zLevel)
            throws LevelIndexException {
        for (PhysicalLayer layer : getLayers(geometry, imageIndex)) {
            if (layer.getResolution() == resolution && CollectionUtils.contains(layer.getZLevels(), zLevel)) {
                return true;
            }
        }
        return false;
    }

    /** The layer of the lowest resolution above the given one, from which a layer of it can be made; or null. */
    public static PhysicalLayer findLayer(List<PhysicalLayer> layers, double resolution) {
        PhysicalLayer found = null;
        for (PhysicalLayer layer : layers) {
            if (layer.getResolution() > resolution && (found == null || layer.getResolution() < found.getResolution())) {
                found = layer;
            }
        }
        return found;
    }

    /** The layer of an image that has the given resolution; or null. */
    public static PhysicalLayer findLayer(Iterable<PhysicalLayer> layers, double resolution, int imageIndex) {
        for (PhysicalLayer layer : layers) {
            if (layer.getResolution() == resolution
                    && ((PhysicalLayerGroup) layer.getPhysicalImage()).getIndex() == imageIndex) {
                return layer;
            }
        }
        return null;
    }

    /** The layers at a place down the pyramids of the images of a layer set, one per image. */
    public static List<PhysicalLayer> findLevel(PhysicalImageInfo layerSet, int level) {
        List<PhysicalLayer> layers = new ArrayList<PhysicalLayer>();
        for (PhysicalLayerGroup group : layerSet.getGroups()) {
            if (level < group.getLayerCount()) {
                layers.add(group.getLayer(level));
            }
        }
        return layers;
    }

    /** The first of the layers that holds the focal plane; or null. */
    public static PhysicalLayer findLayer(List<PhysicalLayer> layers, int zLevel) {
        for (PhysicalLayer layer : layers) {
            if (CollectionUtils.contains(layer.getZLevels(), zLevel)) {
                return layer;
            }
        }
        return null;
    }
}
