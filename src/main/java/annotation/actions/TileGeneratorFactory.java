package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This factory creates tile generators.
 */
public class TileGeneratorFactory {

    private static final Logger LOGGER = Logger.getLogger(TileGenerator.class);

    public static TileGenerator createTileGenerator(TileSourceKey key) {
        TileGenerator generator = TileGenerator.NO_GENERATOR;
        VirtualImagePool pool = VirtualImagePool.getInstance();
        VirtualSubImage subImage = null;
        try {
            LevelIndex descriptor = key.getDescriptor();
            // First determine whether the requested layer exists
            // in the original image.
            String targetFile = descriptor.getFilePath();
            subImage = pool.checkOutScaled(new File(targetFile), -1, true);
            ImageGeometry geometry = subImage.getGeometry();
            if (TileUtils.hasLayer(geometry,
                    descriptor.getImageIndex(), key.getScale(), descriptor.getLayer())) {
                File originalImage = new File(targetFile);

                PhysicalLayer layer = TileUtils.getLayer(geometry, descriptor.getImageIndex(), descriptor.getLevel());
                if (StringUtils2.areEqual(VirtualImageUtils.getImageTypeName(originalImage), VirtualImageUtils.ImageType.JPEG2000.getDisplayName())) {
                    generator = new Jpeg2000TileGenerator(
                            originalImage, layer.getImageSize(), layer.getTileSize());
                }
            } else {
                // Check to see if there is an alternate layer at the same z-level that can be scaled
                PhysicalImageInfo align = PhysicalLayerUtils.alignLayers(subImage.getGeometry());
                PhysicalLayer overlayingLayer = TileUtils.getLayer(align, descriptor.getImageIndex(), descriptor.getLevel());
                PhysicalLayer alignedLayer = findSourceLayer(align, descriptor.getImageIndex(),
                        key.getScale(), descriptor.getLayer());
                double scale = overlayingLayer.getResolution() / alignedLayer.getResolution();
                if (scale != 1) {
                    LevelIndex sourceDescriptor = LevelIndex.create(
                            descriptor.getImageIndex(), alignedLayer.getIndex(),
                            descriptor.getLayer(), targetFile);
                    TileLayerSource source = (TileLayerSource) TileSourceCache.getInstance().checkOut(
                            new TileSourceKey(sourceDescriptor,
                                    alignedLayer.getResolution()));
                    generator = new ScalingTileGenerator(source, scale);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Could not create tile generator for: " + StringUtils2.describe(key) + " do nothing generator returned");
        } finally {
            try {
                pool.doCheckIn(subImage);
            } catch (MScopeException ignore) {
            }
        }
        return generator;
    }

    /**
     * This finds an acceptable layer from which to generate a requested
     * mag-level at a specific z level. The existing layer must be twice the
     * scale (a factor of two) of the requested layer.
     *
     * @param slideGeometry    from which to find the original layer.
     * @param imageIndex       for the slide geometry.
     * @param relativeMagLevel for which to find the pyramid level.
     * @param zLevel           from which to generate the target layer.
     * @return the layer to be scaled to create the target layer.
     * @throws LevelIndexException if the layer lookup in the slide geometry
     *                             fails.
     * @throws MScopeException     if the derived layer is not found in the
     *                             slide geometry.
     */
    private static PhysicalLayer findSourceLayer(ImageGeometry slideGeometry,
                                                 int imageIndex, double relativeMagLevel, int zLevel) throws LevelIndexException, MScopeException {
        List<PhysicalLayer> layers =
                TileUtils.getLayers(slideGeometry, imageIndex);
        PhysicalLayer existingLayer =
                TileUtils.findLayer(layers, relativeMagLevel);
        // Double check to make sure that the layer exists, is a factor of two layer and has the z level.
        if (existingLayer != null &&
                relativeMagLevel / existingLayer.getResolution() == .5 &&
                CollectionUtils.contains(existingLayer.getZLevels(), zLevel)) {
            return existingLayer;
        } else {

            throw new MScopeException("No source layer exists for image: " + imageIndex +
                    ", relativeMagIndex: " + relativeMagLevel +
                    " and zLevel: " + zLevel);
        }
    }

}
