/*
 * Declares how a tile area is found across the levels of a slide, as level and position pairs.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;

public interface TileFinder {

	Iterable<Pair<SlideLevel, AnchorPosition>> findTiles(
			MediaArea tile, ImageData imageData);
}
