/*
 * Lists where a tile area falls on each level of a slide. findTiles turns the tile into one anchor
 * position against the full slide size. addTile then scales that anchor by each level's scale and
 * keeps the level and position pair when the filter accepts it. Pairs come out in the order
 * DescribedLevel.of gives the levels.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;

import java.util.LinkedList;
import java.util.List;

public class DefaultTileFinder implements TileFinder {

	private final TileFilter finder;
	private final SlideModel slide;

	public DefaultTileFinder(TileFilter limiter, SlideModel slide) {
		super();
		finder = limiter;
		this.slide = slide;
	}

	@Override
	public Iterable<Pair<SlideLevel, AnchorPosition>> findTiles(
			MediaArea tile, ImageData imageData) {
		// The anchor is computed once against the slide's full size, and each level only rescales
		// it.
		final AnchorPosition coordinate = new AnchorPosition(tile, slide.getSize());
		final List<Pair<SlideLevel, AnchorPosition>> result = new LinkedList<Pair<SlideLevel, AnchorPosition>>();
		for (SlideLevel level : DescribedLevel.of(slide)) {
			addTile(level, coordinate, result);
		}
		return result;
	}

	private void addTile(SlideLevel level,
			AnchorPosition scaleMultiplier,
			List<Pair<SlideLevel, AnchorPosition>> result) {
		final AnchorPosition coordinate =
				scaleMultiplier.scale(level.getScale());
		// TileFilter.ALL is compared by identity and skips accept, so every level is kept; any
		// other filter decides level by level.
		if (finder == TileFilter.ALL
				|| finder.accept(level, coordinate)) {
			result.add(new Pair<SlideLevel, AnchorPosition>(
					level,
					coordinate));
		}
	}
}
