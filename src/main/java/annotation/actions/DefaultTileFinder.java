package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;

import java.util.LinkedList;
import java.util.List;

public class DefaultTileFinder implements TileFinder {

	private final TileFilter finder;

	public DefaultTileFinder(TileFilter limiter) {
		super();
		finder = limiter;
	}

	@Override
	public Iterable<Pair<SlideLevel, AnchorPosition>> findTiles(
			MediaArea tile, ImageData imageData) {
		final AnchorPosition coordinate = new AnchorPosition(tile, imageData.getSize());
		final List<Pair<SlideLevel, AnchorPosition>> result = new LinkedList<Pair<SlideLevel, AnchorPosition>>();
		final PixelFormat renditionConfig = imageData.getPixelFormat();
		final Iterable<Scale> presentScales = renditionConfig.getScaleSet().getScales();

		for (Scale scale : presentScales) {
			addTile(renditionConfig.forScale(scale), coordinate, imageData, result);
		}
		// the image's own level is added when no scale produced it
		if (!containsLevel(imageData.getPixelFormat().getLevel(), result)) {
			addTile(renditionConfig, coordinate, imageData, result);
		}
		return result;
	}

	private void addTile(PixelFormat renditionConfig,
			AnchorPosition scaleMultiplier,
			ImageData baseImageData,
			List<Pair<SlideLevel, AnchorPosition>> result) {
		final AnchorPosition coordinate =
				scaleMultiplier.scale(renditionConfig.getScale() / baseImageData.getPixelFormat().getScale());
		if (finder == TileFilter.ALL
				|| finder.accept(renditionConfig, coordinate)) {
			result.add(new Pair<SlideLevel, AnchorPosition>(
					renditionConfig.getLevel(),
					coordinate));
		}

	}

	private static boolean containsLevel(SlideLevel layerKey, Iterable<Pair<SlideLevel, AnchorPosition>> result) {
		for (Pair<SlideLevel, AnchorPosition> entry : result) {
			if (entry.first.getIndex() == layerKey.getIndex()) {
				return true;
			}
		}
		return false;
	}
}
