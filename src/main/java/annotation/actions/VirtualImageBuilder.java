/*
 * Builds virtual slide image models whose layers refer to the physical layers of an ImageGeometry.
 * Static factories either wrap a size in a SlideDocument or run a one-shot builder, whose build
 * picks a single-image or multi-image layout and then adds upscaled levels. Segments are shared
 * through the per-builder cache in segmentFor, and z-levels through findZLevel, so layers with
 * equal resolution and z index end up on the same segment and z-level objects. rescale instead
 * works on an existing layer, pairing it with a ZoomedSegment bounded by the nearest real levels.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class VirtualImageBuilder {
	/**
	 * DEFAULT_STATUS must stay declared above DEFAULT_FORMAT, because static fields initialize in
	 * textual order and DEFAULT_FORMAT reads it.
	 */
	public static final ImageStatus DEFAULT_STATUS = createVirtual(new AnchorPosition(100, 100));

	public static final PixelFormat DEFAULT_FORMAT = ((MagnificationLevel) DEFAULT_STATUS
			.getLowestLevel()).getFirstLayer();


	/**
	 * The new relative magnification is the old one times scale, e.g. 0.5 × 4 = 2.0. FLOOR and
	 * CEILING find the parent image's levels nearest below and above that value, and these become
	 * the ZoomedSegment's bounds. The new layer keeps the source z-level and parent, and its
	 * segments wrap the same physical layers as the source's.
	 */
	public static PixelFormat rescale(double scale, PixelFormat image) {
		SlideLevel physLevel = image.getMagnificationLevel();
		double preferredRes = image.getRelativeMagnification() * scale;

		MagnificationLevel subLevel = LevelFactory.findLevel(preferredRes, SlideUtils.RoundingMode.FLOOR,
				image.getParentImage());
		MagnificationLevel superLevel = LevelFactory.findLevel(preferredRes, SlideUtils.RoundingMode.CEILING,
				image.getParentImage());

		Segment newSegment = new ZoomedSegment(scale, physLevel, image.getTileSize(), subLevel,
				superLevel);
		newSegment.setMagnificationListener((SlideEvents.SlideFilter) image.getParentImage());

		VirtualLayer newLayer = new VirtualLayer(image.getRelativeMagnification()
				* scale);
		newLayer.setZLevel((ZLevelHolder) image.getZLevel());
		newLayer.setMagnificationLevel(newSegment);
		newLayer.setParentImage((ParentImage) image.getParentImage());

		for (VirtualSegment source : image.getSegments())
		{
			newLayer.addSegment(new VirtualSegmentImpl(source.getPhysicalLayer()));
		}

		return newLayer;
	}

	public static SlideImage createDefault() {
		return createVirtual(new AnchorPosition());
	}

	public static PixelFormat createImage(AnchorPosition size) {
        ImageStatus virtual = createVirtual(size);
        MagnificationLevel level = (MagnificationLevel) virtual.getLowestLevel();
        return level.getFirstLayer();
	}

	public static SlideImage createVirtual(AnchorPosition size) {
		return new SlideDocument(size);
	}

	/**
	 * With minArea and targetMag both 0, addMagnifications adds no scaled levels for a
	 * non-negative highest magnification or a positive area.
	 */
	public static SlideImage create(ImageGeometry geometry) {
		return createWithLimits(geometry, MediaArea.DEFAULT, 0, 0);
	}

	public static SlideImage createForArea(ImageGeometry geometry, MediaArea mediaArea) {
		return createWithLimits(geometry, mediaArea, 0, 0);
	}

	public static SlideImage createWithLimits(ImageGeometry geometry, MediaArea mediaArea, long minArea,
			double targetMag)
	{
		VirtualImageBuilder builder = new VirtualImageBuilder(geometry, mediaArea, minArea, targetMag);
		return builder.build();
	}

	private final ImageGeometry geometry;
	private final MediaArea mediaArea;
	private final long minArea;
	private final double targetMagnification;

	private VirtualImageBuilder(ImageGeometry geometry, MediaArea mediaArea, long minArea, double targetMag)
	{
		this.geometry = geometry;
		this.mediaArea = mediaArea;
		this.minArea = minArea;
		this.targetMagnification = targetMag;
	}

	/**
	 * The single path applies only to one untiled image with a complete media area; anything else,
	 * including zero images, goes through buildMulti.
	 */
	private MutableVirtualImage build() {
		MutableVirtualImage result;
		if (geometry.getImageCount() == 1 && mediaArea.isComplete()
				&& !TileUtils.isTiled(geometry)) {
			result = buildSingle(geometry);
		}
		else {
			result = buildMulti(geometry, mediaArea);
		}
		addMagnifications(result);
		return result;
	}

	/**
	 * Repeats build's image-count check, so a direct call with several images fails with
	 * IllegalArgumentException. Each physical layer gets its own FixedSizeSegment and a
	 * one-segment layer on z index 0.
	 */
	private MutableVirtualImage buildSingle(ImageGeometry preview) {
		if (preview.getImageCount() != 1) {
			throw new IllegalArgumentException(
					"This algorithm can only create virtual images for singe-image slides");
		}

		MutableVirtualImage image = new VirtualImage(preview);
		for (PhysicalImage img : preview.getImages())
		{
			for (PhysicalLayer layer : img.getLayers())
			{
				FixedSizeSegment segment = new FixedSizeSegment(
						layer.getResolution(), layer.getMagnification(), layer.getAbsoluteMagnification(),
						layer.getTileSize());
				image.addSegment(segment);

				ZLevel z = findZLevel(0, image);
				MutableVirtualLayer newLayer = new VirtualLayer(layer.getResolution());
				VirtualSegmentImpl newSegment = new VirtualSegmentImpl(layer);
				image.addLayer(newLayer, segment, z);
				newLayer.addSegment(newSegment);
			}
		}

		return image;
	}

	/**
	 * Primary layers come first, all on z index 0, and each also takes the closest layer of every
	 * derived image. Derived layers finer than the finest primary resolution then get layers of
	 * their own on their own z indexes. Without a primary image, primaryRes stays 0, so every
	 * derived layer with positive resolution goes through the second pass.
	 */
	private MutableVirtualImage buildMulti(ImageGeometry preview, MediaArea mediaArea)
	{
		final VirtualImage image = new VirtualImage(preview, mediaArea);

		List<MutableVirtualLayer> primaryLayers = new LinkedList<>();
		double primaryRes = 0;

		ZLevel defaultZ = findZLevel(0, image);
		PhysicalImage primaryImage = findPrimaryImage(preview);
		if (primaryImage != null)
		{
			for (PhysicalLayer l : primaryImage.getLayers()) {
				Segment segment = segmentFor(l.getResolution(), l.getMagnification(), l
						.getAbsoluteMagnification(), image);
				MutableVirtualLayer newLevel = new VirtualLayer(l.getResolution());

				image.addLayer(newLevel, segment, defaultZ);
				newLevel.addSegment(new VirtualSegmentImpl(l));

				primaryRes = Math.max(l.getResolution(), primaryRes);

				// findDerivedImages rebuilds the same list for every primary layer.
				for (PhysicalImage derived : findDerivedImages(preview)) {
					PhysicalLayer match = findPhysicalLayer(
							newLevel.getRelativeMagnification(), derived);
					newLevel.addSegment(new VirtualSegmentImpl(match));
				}

				primaryLayers.add(newLevel);
			}
		}

		for (PhysicalImage img : findDerivedImages(preview)) {
			for (PhysicalLayer l : img.getLayers()) {
				// Derived layers at or below primaryRes were already attached to primary layers by
				// the findPhysicalLayer loop above.
				if (l.getResolution() <= primaryRes) {
					continue;
				}
				Segment segment = segmentFor(l.getResolution(), l.getMagnification(),
						l.getAbsoluteMagnification(), image);
				for (Integer zLevel : l.getZLevels()) {
					MutableVirtualLayer newLevel = null;
					// A collected layer is reused only if it equals the segment's first layer and
					// has the same z index. Otherwise a new layer is created and joins
					// primaryLayers, so later derived images can merge into it.
					PixelFormat oldLevel = segment.getFirstLayer();
					if (oldLevel != null) {
						for (MutableVirtualLayer newPrimary : primaryLayers) {
							if (newPrimary.equals(oldLevel) &&
									newPrimary.getZLevel().getIndex() == zLevel) {
								newLevel = newPrimary;
								break;
							}
						}
					}
					if (newLevel == null) {
						newLevel = new VirtualLayer(l.getResolution());
						image.addLayer(newLevel, segment,	findZLevel(
								zLevel, image));
						primaryLayers.add(newLevel);
						newLevel.addSegment(new VirtualSegmentImpl(l));
					}
					else {
						newLevel.addSegment(new VirtualSegmentImpl(l));
					}
				}
			}
		}

		return image;
	}

	private static PhysicalImage findPrimaryImage(ImageGeometry preview) {
		for (PhysicalImage img : preview.getImages()) {
			ImageType type = img.getImageType();
			if (type == ImageType.PRIMARY)
				return img;
		}
		return null;
	}

	/**
	 * Collects SECONDARY, TERTIARY and QUATERNARY images in geometry order; the case group falls
	 * through into an empty default.
	 */
	private static Iterable<PhysicalImage> findDerivedImages(ImageGeometry preview) {
		List<PhysicalImage> result = new LinkedList<>();
		for (PhysicalImage img : preview.getImages()) {
			switch (img.getImageType()) {
			case SECONDARY: case TERTIARY: case QUATERNARY:
				result.add(img);
			default:
			}
		}
		return result;
	}

	private void addMagnifications(MutableVirtualImage image) {

		// With a known magnification, levels double from the original highest level: highest 10
		// and target 40 add 20 at scale 2, then 40 at scale 4. The condition re-reads the highest
		// level, so the loop ends only once that level reports at least the target.
		if (image.getMagnificationType() == MagnificationType.KNOWN) {
            MagnificationLevel subLevel = (MagnificationLevel) image.getHighestLevel();
			if (subLevel.getMagnification() < targetMagnification) {
				double scale = 1;
				while (((MagnificationLevel) image.getHighestLevel()).getMagnification() < targetMagnification) {
					scale *= 2;
					addScaledLevel(image, subLevel, scale);
				}

			}
		}
		else {
			// Area grows with the square of the scale, hence the square root. Area 1,000,000 with
			// minArea 10,000,000 gives maxScale ≈ 3.162, which adds a level at 2 and then the last
			// one at 3.162, since 4 is not below it.
			AnchorPosition size = image.getExtent().getSize();
			long area = (long) size.getWidth() * size.getHeight();
			if (area > 0 && area < minArea) {
                MagnificationLevel originals = (MagnificationLevel) image.getHighestLevel();
				double maxScale = Math.sqrt(((double) minArea)
						/ ((double) area));
				if (maxScale > 1) {
					double scale = 2;
					while (scale < maxScale) {
						addScaledLevel(image, originals, scale);
						scale *= 2;
					}
					addScaledLevel(image, originals, maxScale);
				}
			}
		}
	}

	private void addScaledLevel(MutableVirtualImage image, MagnificationLevel originals,
			double scale) {
		// Scale and magnification grow by the same factor, e.g. scale 2 turns 0.5 and 10 into 1.0
		// and 20. Absolute magnification divides the inverse scale instead, and -1 is passed when
		// the level has no physical scale. Each original layer gets a copy on its own z index that
		// wraps the same physical layers.
		double absMag = originals.isPhysicalScale() ? (originals
				.getInverseScale() / scale)
				: -1;
		Segment segment = segmentFor(originals.getScale()
				* scale, originals.getMagnification() * scale, absMag, image);
		for (PixelFormat originalLayer : originals.getLayers()) {
			ZLevel z = findZLevel(originalLayer.getZLevel()
					.getIndex(), image);
            VirtualLayer newLayer = new VirtualLayer(originalLayer.getRelativeMagnification()
					* scale);
			image.addLayer(newLayer, segment, z);
			for (VirtualSegment s : originalLayer.getSegments())
			{
				newLayer.addSegment(new VirtualSegmentImpl(s.getPhysicalLayer()));
			}
		}
	}

	private MutableZLevel zLevelCache = null;

	/**
	 * getOrAdd returns either an existing band or the candidate itself, and the identity test
	 * tells these apart, so the region listener is registered only for a z-level that was just
	 * added.
	 */
	private ZLevel findZLevel(int zIndex, MutableVirtualImage image) {
		VirtualZLevel newZ = new VirtualZLevel(zIndex,
				image.getZLevelType());
		ZLevel true_z = (ZLevel) CollectionUtils.getOrAdd(
				CollectionUtils.toList(image.getBands()), newZ);
		if (true_z == newZ) {
			// New z-level
			image.addRegionListener((SlideEvents.SlideRegionListener) newZ); // add the listener
			return newZ;
		}
		else {
			return true_z;
		}
	}

	/**
	 * Sorted cache of the segments this builder created; as a TreeSet with no comparator it
	 * requires Segment to be Comparable.
	 */
	private final SortedSet<Segment> segments = new TreeSet<>();

	/**
	 * An exact resolution match reuses the cached segment; otherwise a new ProportionalSegment is
	 * registered on both the image and the cache, so every layer at one resolution shares it.
	 */
	private Segment segmentFor(double absRes, double imageWidth, double absMag, MutableVirtualImage image)
	{
		Segment key = SlideUtils.findNearest(absRes, SlideUtils.RoundingMode.EXACT,
				segments);
		if (key == null) {
			key = new ProportionalSegment(absRes,
					imageWidth, absMag);
			image.addSegment(key);
			segments.add(key);
		}
		return key;
	}

	/**
	 * Walks the layers in order: an approximate match wins at once, and layers above newRes are
	 * remembered as the walk goes on. The first layer below newRes ends the walk and is taken only
	 * if nothing was remembered. Layers 40, 20, 10 give 20 for newRes 15, 40 for 50 and 10 for 5;
	 * no layers give null.
	 */
	private static PhysicalLayer findPhysicalLayer(double newRes, PhysicalImage derived)
	{
		PhysicalLayer match = null;
		for (PhysicalLayer l : derived.getLayers()) {
			double targetRes = l.getResolution();
			if (SlideUtils.approxEquals(targetRes, newRes)) {
				match = l;
				break;
			}
			else if (targetRes < newRes) {
				if (match == null) {
					match = l;
				}
				break;
			}
			else {
				match = l;
			}
		}
		return match;
	}

}
