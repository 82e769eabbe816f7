package annotation.actions;

import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.tile.TileIndex;

/**
 * A physical layer scaled into a layer of a virtual image: where its tiles come from and by
 * how much they are scaled.
 */
public interface VirtualSegment {

    PhysicalLayer getPhysicalLayer();

    double getScalingFactor();

    /** The tiles of the physical layer as the image source reads them. */
    TileIndex getTileSource();

    MaximumTileDisplacement getMaximumTileDisplacement();
}
