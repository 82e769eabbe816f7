/*
 * Chooses how the tiles of one layer will be served for a descriptor and scale. It inspects the
 * image through the shared pool. A layer already held by an image whose type is not listed is read
 * from the image, and any other layer is generated and cached in a file-backed store if a
 * generator exists. Every other outcome, including errors, yields the empty layer source.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This constructs layer tile sources.
 */
class LayerTileSourceFactory {

    private static final Logger LOGGER = Logger.getLogger(LayerTileSourceFactory.class);
    /**
     * Image types listed here always take the generation path, even when their geometry already
     * contains the layer.
     */
    private static List<String> SUPPORTED_TYPES = Arrays.asList(new String[]{VirtualImageUtils.ImageType.JPEG2000.getDisplayName()});

    static EmptyLayerSource createLayerTileSource(TileSourceKey key) {
        // Stays the empty source unless one of the branches below succeeds, so errors and a
        // missing generator both fall back to it. The source returned is not opened here.
        EmptyLayerSource lts = EmptyLayerSource.EMPTY_LAYER;
        VirtualImagePool pool = VirtualImagePool.getInstance();
        VirtualSubImage subImage = null;
        try {

            subImage = pool.checkOutScaled(
                    new File(key.getDescriptor().getFilePath()), -1, true);
            LevelIndex descriptor = key.getDescriptor();
            // Layers present in images of other types are read directly.
            if (!SUPPORTED_TYPES.contains(subImage.getTypeName()) &&
                    TileUtils.hasLayer(subImage.getGeometry(),
                            descriptor.getImageIndex(), key.getScale(), descriptor.getLayer())) {
                lts = new OriginalLayerTileSource(key);
            } else {
                TileGenerator generator =
                        TileGeneratorFactory.createTileGenerator(key);
                if (generator != TileGenerator.NO_GENERATOR) {
                    lts = new GeneratedLayerTileSource(
                            new FileLayerTileSource(descriptor), generator);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error creating a layer tile source for: " + StringUtils2.describe(key), e);
        } finally {
            try {
                // Checks the sub-image back in whether or not creation succeeded. subImage may
                // still be null if check-out failed, and a failed check-in is ignored.
                pool.doCheckIn(subImage);
            } catch (MScopeException ignore) {
            }
        }
        return lts;
    }
}
