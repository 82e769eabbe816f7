/*
 * Serves as the only tile view of a single-level slide. Scale, level and bounds all come from the
 * VirtualLevelSet's base entries. It exposes exactly one TileInfo built over the given layer's
 * physical layer, and its origin is the anchor of the ImageStatus it was created for.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;

import java.util.Arrays;
import java.util.Comparator;

class SlideHandle implements SlideView, Disposable {

	//		Fields
	private VirtualLevelSet model;
	private final ImageStatus context;
	private TileInfo tileInfo;

	public SlideHandle(final VirtualLevelSet model, final SlideLayer layer, final ImageStatus view) {

		this.model = model;
		this.context = view;

		//	Construct a tile viewer to access the image requested by the model
		tileInfo = new TileInfo(model.getBaseMagnification(), layer.getLayer().getPhysicalLayer(), this);

	}

	/**
	 * After destroy, getTiles yields a one-element list holding null.
	 */
	@Override
    public void destroy() {

		tileInfo = null;

	}

	@Override
	public double getScale() {

		return model.getBaseMagnification().getScale();

	}

	@Override
	public SlideLevel getLevel() {

		return model.getBaseMagnification();

	}

	@Override
	public SlideBounds getBounds() {

		return model.getBaseZLevel();

	}

	/**
	 * Asking for another level or other bounds returns this same, unchanged view whatever is
	 * passed.
	 */
	@Override
	public SlideView atLevel(final SlideLevel slide) {

		return withSlide(slide);

	}

	@Override
	public SlideView atBounds(final SlideBounds bounds) {

		return withBounds(bounds);
		
	}

	public SlideView withSlide(final SlideLevel slide) {
		return this;
	}

	public SlideView withBounds(final SlideBounds bounds) {
		return this;
	}

	@Override
	public Iterable<TileSource> getTiles() {

		return Arrays.asList(tileInfo);

	}

	/**
	 * The comparator is ignored; with a single tile the order cannot differ.
	 */
	public Iterable<TileSource> sortedTiles(final Comparator<TileSource> comparator) {

		return getTiles();
		
	}

	@Override
	public AnchorPosition getOrigin() {

		return context.getAnchor();

	}

	public int getDepth() {

		return 1;

	}

	public boolean isLocked() {

		return false;
		
	}

	@Override
	public ImageStatus getContext() {

		return context;

	}

}
