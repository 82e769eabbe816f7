/*
 * Builds a single-level, single-plane slide content for one media anchor position. The constructor
 * creates a VirtualLevelSet from the anchor and base value and wraps its base magnification in a
 * SlideLayer. It then builds one SlideHandle over the level set, the layer and this document, and
 * registers that handle with the level set. Every level query returns the base magnification and
 * every tile query returns that one handle; destroy releases the layer and drops all references.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;

import java.util.Arrays;

public class SlideDocument implements SlideContent {

	private final AnchorPosition media;

	private SlideLayer layerView;
	private SlideView tiles;
	private VirtualLevelSet model;
	
	public SlideDocument(final AnchorPosition media) {

		this(media, 1.0);
		
	}

	public SlideDocument(final AnchorPosition media, final double base) {

		this.media = media;
		
		//	Create the viewer model
		model = new VirtualLevelSet(media, base);

		//	Populate the viewer model
		
		layerView = new SlideLayer(
				model.getBaseMagnification(), 
				media);

		
		// Created after layerView because it reads the layer's physical layer; passing this makes
		// the handle report this document's anchor as its origin.
		tiles = new SlideHandle( 
				model, 
				layerView,
				this);

		model.addLayer(tiles);

	}

	@Override
	public SlideLevel getLowestLevel() {
		// Lowest and highest level are the same base magnification, because the level set has only
		// that one level.
		return getPrimaryTile();
	}

	@Override
	public SlideLevel getHighestLevel() {
		return getSecondaryTile();
	}

	@Override
	public Iterable<LayerSpec> getBands() {

		return Arrays.asList((LayerSpec) model.getBaseZLevel());

	}

	public boolean isReady() {
		return false;
	}

	public int getDepth() {
		return 1;
	}

	@Override
	public Iterable<LevelSpec> getLevels() {

		return Arrays.asList((LevelSpec) model.getBaseMagnification());

	}

	public LevelSpec getPrimaryTile() {

		return model.getBaseMagnification();
		
	}

	public LevelSpec getSecondaryTile() {

		return model.getBaseMagnification();
		
	}

	/**
	 * Both arguments are ignored, as they are in selectTiles, because there is only one view to
	 * return.
	 */
	public SlideView getPixelFormat(final core.ImageLevel level, final core.ImageBand bounds) {

		return tiles;
	}

	@Override
	public SlideView selectTiles(final double scale, final SlideBounds bounds) {

		return this.tiles;
	}

	public SlideView getTiles() {

		return tiles;

	}
	
	@Override
	public MagnificationType getMagnificationType() {
		return MagnificationType.SINGLE_LEVEL;
	}

	@Override
	public ZLevelType getZLevelType() {
		return ZLevelType.SINGLE_PLANE;
	}

	@Override
	public ImageGeometry getPhysicalImage() {

		return layerView;

	}

	@Override
	public MediaRegion getExtent() {

		// The extent runs from a default PixelLocation to the media anchor.
		return new MediaRegion(
				new PixelLocation(), 
				media);
								
	}

	@Override
	public AnchorPosition getAnchor() {

		return media;
		
	}

	@Override
	public MediaArea getMediaType() {
		return MediaArea.DEFAULT;
	}

	@Override
	public int getLayerCount() {

		return 1;
		
	}

	/**
	 * After destroy, getPhysicalImage and getTiles return null and the level and band queries
	 * throw NullPointerException.
	 */
	public void destroy() {

		layerView.destroy();
		layerView = null;
		tiles = null;
		model = null;

	}

}
