/*
 * Presents a blank physical layer for one slide level. Magnification, resolution and z-step come
 * from the given SlideLevel. Origin and anchor are borrowed from the base layer of the given
 * PhysicalImage. The rest of the geometry is fixed: a one-by-one size, a default offset and a
 * default tile displacement. It reports itself as a single layer at index 0 with only z level 0,
 * never hidden or transparent, and it orders itself against other layers through
 * TileUtils.compare.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.imaging.slides.physical.DefaultTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.LevelRequest;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;

import java.awt.Color;
import java.util.Arrays;

/**
 * A simple physical image layer with that represents 
 * a blank image regardless of scale or focal plane.
 */
class BlankSlide implements PhysicalLayer {

    private final PhysicalImage image;
    private final SlideLevel level;

    public BlankSlide(final SlideLevel level, final PhysicalImage image) {

        this.image = image;
        this.level = level;

    }

    /**
     * Ordering is delegated to TileUtils.compare, and compareTo below routes through here, so both
     * give the same result for the same layer.
     */
    public int compareLayer(final PhysicalLayer to) {
        return TileUtils.compare(this, to);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public double getMagnification() {
        return level.getMagnification();
    }

    @Override
    public double getResolution() {
        return level.getScale();
    }

    @Override
    public double getZStep() {
        // Only a base level reports its own z-step; any other level reports 0.0.
        return level.isBase() ? level.getZStep() : 0.0;
    }

    @Override
    public AnchorPosition getOrigin() {
        return image.getBaseLayer().getOrigin();
    }

    @Override
    public AnchorPosition getImageSize() {
        // The size is a fixed 1 by 1, whatever the level's scale or resolution.
        return new AnchorPosition(1,1);
    }

    @Override
    public AnchorPosition getOffset() {
        return new AnchorPosition();
    }

    @Override
    public MaximumTileDisplacement getMaxTileDisplacement() {
        return new DefaultTileDisplacement();
    }

    @Override
    public AnchorPosition getAnchor() {
        return image.getBaseLayer().getOrigin();
    }

    @Override
    public PhysicalImage getPhysicalImage() {
        return image;
    }

    @Override
    public LevelRequest getLevelRequest() {
        // Built from getIndex, so the request always targets index 0.
        return new LevelRequest(getIndex());
    }

    @Override
    public Color getBackgroundColor() {
        return null;
    }

    @Override
    public Iterable<Integer> getZLevels() {
        return Arrays.asList(0);
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }
    
	@Override
	public int compareTo(final Object other) {
		// The argument is cast to PhysicalLayer, so comparing against anything else throws
		// ClassCastException.
		return compareLayer((PhysicalLayer) other);
	}
	
}
