package annotation.actions;

import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;

import java.util.Comparator;
import java.util.SortedSet;

/**
 * Utility methods for aligning physical layer sets.
 */
public class PhysicalLayerUtils {

	public static LayerSet alignLayers(ImageGeometry geo) {
		return alignLayers(geo, 0.5);
	}

	public static LayerSet alignLayers(ImageGeometry geo, double scaleFactor) {
		MutableLayerSet layerSet = ((MutableLayerSet) geo).copy();

		// For each group
		for (PhysicalLayerGroup layerGroup : (SortedSet<PhysicalLayerGroup>) CollectionUtils.sorted(geo.getGroups(), indexOrder())) {

			// Clone group
			MutableLayerGroup copyGroup = ((MutableLayerGroup) layerGroup).copy();

			PhysicalLayer prevLayer = null;

			for (PhysicalLayer refLayer2 : layerGroup.getLayers()) {
				TileInfo2 currentLayer = ((TileInfo2) refLayer2).copy();

				if (prevLayer != null) {
					// Insert an intermediate layer where two consecutive layers are not one scale step apart
					if (!sameScale(prevLayer, refLayer2, scaleFactor)) {

						TileInfo2 newTile = new TileInfo2(
								prevLayer.getExtent().scale(scaleFactor),
								prevLayer.getTileExtent().scale(scaleFactor),
								prevLayer.getMagnification() * scaleFactor,
								prevLayer.getScale() * scaleFactor,
								prevLayer.getPixelSize() * (1 / scaleFactor),
								CollectionUtils.toList(prevLayer.getSources()),
								false);

						newTile.setAttributes(prevLayer.getAttributes());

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
		return scaleFactor == (current.getScale() / previous.getScale());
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
