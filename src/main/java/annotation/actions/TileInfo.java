/*
 * Describes the single tile source of a slide view by delegating. Scale comes from the slide level
 * and origin from the owning view. Image type, layer origin, offset, size and maximum displacement
 * come from the physical layer. The size and bounds helpers build a fresh default PixelLocation on
 * each call, and opacity is fixed at fully opaque.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.tile.TileIndex;

class TileInfo implements TileSource {

	//		Fields
	private final SlideLevel slide;
	private final SlideView owner;
	private final PhysicalLayer layerInfo;

	public TileInfo(final SlideLevel slide, final PhysicalLayer layer, final SlideView owner) {

		this.slide = slide;
		this.layerInfo = layer;
		this.owner = owner;

	}

	public ImageType getImageType() {

		return layerInfo.getPhysicalImage().getImageType();
		
	}

	public double getScale() {

		return slide.getScale();

	}

	public PixelLocation newMediaSize() {

		return new PixelLocation();
		
	}

	public AnchorPosition getTileMedia() {

		return owner.getOrigin();
		
	}

	public MediaRegion newMediaRegion() {

		// Builds a new region on each call, running from a default PixelLocation to the owner's
		// origin.
		return new MediaRegion(newMediaSize(), getTileMedia());
		
	}

	public AnchorPosition getLayerMedia() {

		return layerInfo.getOrigin();

	}

	public AnchorPosition getFrameMedia() {

		return layerInfo.getOffset();

	}

	public PixelLocation newMediaBounds() {

		return new PixelLocation();

	}

	@Override
	public MaximumTileDisplacement getDisplacement() {

		return layerInfo.getMaxTileDisplacement();
		
	}

	public AnchorPosition getTileArea() {

		// Returns the physical layer's image size, so a BlankSlide layer gives 1 by 1 here.
		return layerInfo.getImageSize();
		
	}

	@Override
	public double getOpacity() {

		return 1.0;

	}

	public TileIndex getTileViewer() {

		return TileIndex.getDefault();

	}

	public SlideView getOwner() {

		return owner;
		
	}

	@Override
	public PhysicalLayer getLayerInfo() {

		return layerInfo;
		
	}

}
