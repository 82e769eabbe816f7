/*
 * Empty ImageStatus: its descriptive getters return fixed empty or default constants, with no
 * levels and no layers. Every tile or level lookup throws IllegalArgumentException. isReady is
 * false, so a caller that asks for tiles without checking it first gets an exception.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;

import java.util.Collections;

/**
 * A representation of a context with no status properties.
 */
final class EmptyImageStatus implements ImageStatus {

	@Override
	public MagnificationType getMagnificationType() {
		return MagnificationType.DIGITAL;
	}

	public ZLevelType getZLevelType() {
		return ZLevelType.DEFAULT;
	}

	@Override
    public ImageGeometry getGeometry() {
		return ImageGeometry.EMPTY;
	}

	public MediaRegion getRegion() {
		return MediaRegion.EMPTY;
	}

	public AnchorPosition getAnchor() {
		return AnchorPosition.ZERO;
	}

	public MediaArea getArea() {
		return MediaArea.DEFAULT;
	}

	@Override
	public SlideView selectTiles(final SlideLevel slide, final SlideBounds bounds) {

		// No view can be selected on an empty status, whatever level or bounds are passed.
		throw new IllegalArgumentException();

    }

	@Override
	public SlideView selectTiles(final double scale, final SlideBounds bounds) {
		
		throw new IllegalArgumentException();
		
	}

	@Override
	public Iterable<LevelSpec> getLevels() {

		return Collections.emptyList();

    }

	public LevelSpec getPrimaryTile() {

		throw new IllegalArgumentException();

	}

	public LevelSpec getSecondaryTile() {
		throw new IllegalArgumentException();

	}

	public int getLayerCount() {

		// A count of 0 matches the empty list that getLayers returns.
		return 0;

	}

	@Override
	public Iterable<LayerSpec> getLayers() {
		
		return Collections.emptyList();

	}

	@Override
	public boolean isReady() {

		// The status never becomes ready; callers that wait on this see false on every call.
		return false;

	}

	@Override
	public int getDepth() {

		return 0;
		
	}

	@Override
	public SlideLevel getSecondaryLevel() {
		// Both level getters delegate to the tile getters, so they throw IllegalArgumentException
		// as well.
		return getSecondaryTile();
	}

	@Override
	public SlideLevel getPrimaryLevel() {
		return getPrimaryTile();
	}

}
