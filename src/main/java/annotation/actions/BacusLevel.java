package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.FileSearch;
import com.quatetix.mscope.ems.imaging.virtual.BaseTileData;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * The level of a Bacus WebSlide: the camera images of its {@code FinalScan.ini}, one file each,
 * overlapping their neighbours. A grid position with no camera image is empty.
 */
class BacusLevel extends VirtualLevelBase {
	private final Map<TileCoordinate, String> tiles;
	private final File imageDir;
	private final String imageType;

	/**
	 * @param imageWidth width of a camera image, in pixels
	 * @param overlapX pixels by which a camera image overlaps the next one across
	 * @param tiles the name of the camera image (its section) at each grid position
	 * @param imageType the extension of the camera image files
	 */
	BacusLevel(LevelIndex levelIndex, int width, int height, int imageWidth, int imageHeight, int overlapX,
			int overlapY, Map<TileCoordinate, String> tiles, File imageDir, String imageType) {
		super(levelIndex, width, height, imageWidth - overlapX, imageHeight - overlapY, 0, 0);
		this.tiles = tiles;
		this.imageDir = imageDir;
		this.imageType = imageType;
	}

	@Override
	public TileData readTile(TileId tileId) {
		String name = tiles.get(tileId.getPosition());
		if (name == null)
			return new EmptyTileData();
		final File file = new File(imageDir, name + imageType);
		return new BaseTileData() {
			@Override
			public byte[] getBytes() throws IOException, MScopeException {
				return FileSearch.readBytes(file);
			}
		};
	}
}
