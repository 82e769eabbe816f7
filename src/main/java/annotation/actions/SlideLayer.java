/*
 * Describes a one-row, one-column image geometry for a single slide level. The level supplies
 * magnification and z-step, and the anchor position is reported as the image size. One
 * SingleLayerMagnification, created in the constructor, is the only image. The background is
 * white, and the magnification and z level types are fixed to single level and single plane.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;

import java.awt.Color;
import java.util.Arrays;

/**
 * A simple implementation of an ImageGeometry consisting of a
 * single SingleLayerMagnification placed at an anchor location.
 */
class SlideLayer implements Disposable, ImageGeometry {

	private final AnchorPosition media;
	private final SlideLevel slide;
	private SingleLayerMagnification layer;

	SlideLayer(final SlideLevel slide, final AnchorPosition media) {

		this.slide = slide;
		this.media = media;
		
		// The layer is given this geometry; this object owns the layer and destroys it in destroy.
		this.layer = new SingleLayerMagnification(slide, this);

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
	public double getMagnification() {

		return slide.getMagnification();

	}

	@Override
	public double getZStep() {

		// Only a base level reports its z-step; any other level reports 0.0.
		return slide.isBase() ? slide.getZStep() : 0.0;
		
	}

	@Override
	public AnchorPosition getImageSize() {

		return media;
		
	}

	@Override
	public Iterable<PhysicalImage> getImages() {
		return Arrays.asList((PhysicalImage) layer);
	}

	@Override
	public int getColumns() {
		return 1;
	}

	@Override
	public int getRow() {
		return 0;
	}

	@Override
	public int getRows() {
		return 1;
	}

	@Override
	public Color getBackgroundColor() {
		return Color.WHITE;
	}

	/**
	 * After destroy, getLayer returns null and getImages returns a list holding null.
	 */
	@Override
	public void destroy() {

		layer.destroy();
		layer = null;

	}

	public SingleLayerMagnification getLayer() {
		return this.layer;
	}


}
