package annotation.actions;

import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

/**
 * The tiles a slide view draws from one physical layer, with their displacement and opacity.
 */
interface TileSource {

    MaximumTileDisplacement getDisplacement();

    double getOpacity();

    PhysicalLayer getLayerInfo();
}
