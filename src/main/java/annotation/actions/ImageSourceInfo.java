/*
 * Adapts a ScanSource into a ScanInfo that describes one bright-field image at the origin, with
 * zero overlap and zoom 1. Image size, tile size and source id are fetched again through static
 * ScanSource helpers on each call. getLayer returns a new single-channel PhysicalLayer that
 * reports the same geometry.
 */
package annotation.actions;

import com.quatetix.mscope.imaging.slides.physical.DefaultTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;

import java.awt.Color;
import java.util.Arrays;

class ImageSourceInfo implements ScanInfo {
	final ScanSource owner;
	
	ImageSourceInfo(ScanSource drasToolTab) {
		this.owner = drasToolTab;
	}

	@Override
	public com.quatetix.mscope.imaging.tile.TileIndex getTileIndex() {
		// The tile index is keyed only by the owner's source id.
		return com.quatetix.mscope.imaging.tile.TileIndex.forSource(ScanSource.getSourceId(owner));
	}

	@Override
	public ImageType getImageType() {
		return ImageType.HR_BRIGHT_FIELD;
	}

	@Override
	public com.quatetix.mscope.common.media.PixelLocation getOrigin() {
		// The origin is a new default PixelLocation, and getOffset returns this same origin.
		return new com.quatetix.mscope.common.media.PixelLocation();
		
	}

	@Override
	public com.quatetix.mscope.common.media.AnchorPosition getImageSize() {
		return new com.quatetix.mscope.common.media.AnchorPosition(ScanSource.getImageSize(owner));
	}

	@Override
	public com.quatetix.mscope.common.media.MediaRegion getBounds() {
		// Bounds are the origin combined with the full image size.
		return new com.quatetix.mscope.common.media.MediaRegion(getOrigin(), getImageSize());
	}

	@Override
	public com.quatetix.mscope.common.media.AnchorPosition getTileSize() {
		return new com.quatetix.mscope.common.media.AnchorPosition(ScanSource.getTileSize(owner));
	}

	@Override
	public com.quatetix.mscope.common.media.AnchorPosition getOverlap() {
		return new com.quatetix.mscope.common.media.AnchorPosition();
	}

	@Override
	public com.quatetix.mscope.common.media.PixelLocation getOffset() {
		return getOrigin();
	}

	@Override
	public MaximumTileDisplacement getMaxTileDisplacement() {
		return new DefaultTileDisplacement();
	}

	@Override
	public com.quatetix.mscope.common.media.AnchorPosition getGridSize() {
		// The grid rounds up so a partial edge tile still counts, e.g. a width of 1000 with
		// 256-pixel tiles gives ceil(3.91) = 4 columns.
		return new com.quatetix.mscope.common.media.AnchorPosition(
				(int) Math.ceil(
					(double) ScanSource.getImageSize(owner).getWidth() / ScanSource.getTileSize(owner).getWidth()),
				(int) Math.ceil(
					(double) ScanSource.getImageSize(owner).getHeight() / ScanSource.getTileSize(owner).getHeight()));
	}

	@Override
	public double getZoomFactor() {
		return 1;
	}

	@Override
	public ScanProvider getProvider() {
		return owner;
	}

	/**
	 * Scale is read from the owner on each call, not stored.
	 */
	public double getScale() {
		return owner.getScale();
	}

	@Override
	public PhysicalLayer getLayer() {
		// A new anonymous layer is built on each call. It is layer 0 with no offset and channel 0
		// only, and its calibration and background colour are null.
		return new PhysicalLayer() {
			@Override
			public int getLayerNumber() {
				return 0;
			}

			@Override
			public double getOffsetX() {
				return 0;
			}

			@Override
			public double getScale() {
				return owner.getScale();
			}

			@Override
			public double getOffsetY() {
				return 0;
			}

			@Override
			public com.quatetix.mscope.common.media.AnchorPosition getTileSize() {
				return ScanSource.getTileSize(owner);
			}

			@Override
			public com.quatetix.mscope.common.media.AnchorPosition getGridSize() {
				// Computed the same way as the outer getGridSize, rounding up on each axis.
				return new com.quatetix.mscope.common.media.AnchorPosition(
						(int) Math.ceil(
							(double) ScanSource.getImageSize(owner).getWidth() / ScanSource.getTileSize(owner).getWidth()),
						(int) Math.ceil(
							(double) ScanSource.getImageSize(owner).getHeight() / ScanSource.getTileSize(owner).getHeight()));
			}

			@Override
			public com.quatetix.mscope.common.media.AnchorPosition getOverlap() {
				return new com.quatetix.mscope.common.media.AnchorPosition();
			}

			@Override
			public MaximumTileDisplacement getMaxTileDisplacement() {
				return new DefaultTileDisplacement();
			}

			@Override
			public com.quatetix.mscope.common.media.AnchorPosition getImageSize() {
				return ScanSource.getImageSize(owner);
			}

			@Override
			public com.quatetix.mscope.imaging.slides.physical.LayerCalibration getCalibration() {
				return null;
			}

			@Override
			public com.quatetix.mscope.imaging.slides.physical.LayerSource getLayerSource() {
				// The layer source is keyed by the same source id as the tile index.
				return new com.quatetix.mscope.imaging.slides.physical.LayerSource(ScanSource.getSourceId(owner));
			}

			@Override
			public Color getBackgroundColor() {
				return null;
			}

			@Override
			public Iterable<Integer> getChannels() {
				return Arrays.asList(0);
			}

			@Override
			public boolean isInverted() {
				return false;
			}

			@Override
			public boolean isMerged() {
				return false;
			}

			public int compare(PhysicalLayer arg0) {
				return TileUtils.compareLayers(this, arg0);
			}

			@Override
			public int compareTo(Object o) {
				// Only another PhysicalLayer can be compared; TileUtils.compareLayers does the
				// ordering.
				return compare((PhysicalLayer) o);
			}
		};
	}
}
