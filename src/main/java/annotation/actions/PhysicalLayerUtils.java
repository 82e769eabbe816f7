/*
 * Builds an aligned copy of a slide's layer geometry in which consecutive layers of each group
 * differ by the given scale step. alignLayers copies the geometry, walks its groups in index order
 * and copies each group's layers in turn. Wherever a layer's resolution ratio to the layer before
 * it is not exactly the step, it adds one layer derived from the previous one; sameScale decides
 * each gap and indexOrder sets the group order.
 */
package annotation.actions;

import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;

import java.util.Comparator;
import java.util.SortedSet;

/**
 * Utility methods for aligning physical layer sets.
 */
public class PhysicalLayerUtils {

	public static PhysicalImageInfo alignLayers(ImageGeometry geo) {
		// The default step halves resolution from one layer to the next.
		return alignLayers(geo, 0.5);
	}

	public static PhysicalImageInfo alignLayers(ImageGeometry geo, double scaleFactor) {
		// The geometry must be a PhysicalImageInfo; any other ImageGeometry fails the cast with
		// ClassCastException.
		PhysicalImageInfo layerSet = ((PhysicalImageInfo) geo).copy();

		// For each group
		for (PhysicalLayerGroup layerGroup : (SortedSet<PhysicalLayerGroup>) CollectionUtils.sorted(((PhysicalImageInfo) geo).getGroups(), indexOrder())) {

			// Clone group
			PhysicalLayerGroup copyGroup = layerGroup.copy();

			TileInfo2 prevLayer = null;

			for (PhysicalLayer refLayer2 : layerGroup.getLayers()) {
				TileInfo2 currentLayer = ((TileInfo2) refLayer2).copy();

				if (prevLayer != null) {
					// Insert an intermediate layer where two consecutive layers are not one scale step apart
					if (!sameScale(prevLayer, refLayer2, scaleFactor)) {

						// Only one layer is inserted per gap: resolutions 10 and 2.5 with step 0.5
						// give a ratio of 0.25, so one layer is added with resolution 5, image and
						// tile sizes scaled by 0.5 and doubled pixel size, and the 2.5 layer
						// follows directly.
						TileInfo2 newTile = new TileInfo2(
								prevLayer.getImageSize().scale(scaleFactor),
								prevLayer.getTileSize().scale(scaleFactor),
								prevLayer.getMagnification() * scaleFactor,
								prevLayer.getResolution() * scaleFactor,
								prevLayer.getPixelSize() * (1 / scaleFactor),
								CollectionUtils.toList(prevLayer.getZLevels()),
								false);

						newTile.setBackground(prevLayer.getBackgroundColor());

						copyGroup.addLayer(newTile);
					}
				}

				copyGroup.addLayer(currentLayer);
				prevLayer = currentLayer;
			}

			layerSet.addGroup(copyGroup);
		}

		return layerSet;
	}

	private static boolean sameScale(PhysicalLayer previous, PhysicalLayer current, double scaleFactor) {
		// The ratio is compared exactly, so a step of 0.5 matches only when the quotient is
		// exactly 0.5 in floating point.
		return scaleFactor == (current.getResolution() / previous.getResolution());
	}

	/**
	 * Comparator ordering layer groups by their integer index.
	 */
	private static Comparator<PhysicalLayerGroup> indexOrder() {
		return new Comparator<PhysicalLayerGroup>() {
			@Override
			public int compare(PhysicalLayerGroup b1, PhysicalLayerGroup b2) {
				return Integer.valueOf(b1.getIndex()).compareTo(b2.getIndex());
			}
		};
	}
}
