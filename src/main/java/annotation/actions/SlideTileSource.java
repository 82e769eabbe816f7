/*
 * Serves tiles read back from a slide tile reader. getTile decodes the raw tile bytes through the
 * decoder chain, while hasTile performs a full read and reports false on any exception.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.SlideTileReader;
import com.quatetix.mscope.imaging.decoding.ImageDecoderChain;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

public class SlideTileSource implements TileProvider {

	SlideTileReader slide;
	
	public SlideTileSource(SlideTileReader slide) {
		this.slide = slide;
	}
	
	@Override
	public boolean hasTile(TileId id) {
		try {
			// Checking existence costs a complete read and decode of the tile.
			return getTile(id) != null;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public Tile getTile(TileId id) throws Exception {
		Tile tile = new Tile(id, ImageDecoderChain.decodeBytes(slide.readTile(id)));
		return tile;
	}
}
