/*
 * Fetches tiles from a virtual image source for one fixed start index, and keeps the region size
 * and tile size for callers to read.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.VirtualImageSource;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;

public class TileReader {
	private final int startX;
	private final int startY;

	private final int sizeX;
	private final int sizeY;

	private final int tileWidth;
	private final int tileHeight;

	private VirtualImageSource source;

	public TileReader (int startX, int startY, int sizeX, int sizeY, int tileWidth, int tileHeight, VirtualImageSource source)
	{
		this.startX = startX;
		this.startY = startY;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.source = source;
	}

	public int getStartX ()
	{
		return startX;
	}

	public int getStartY ()
	{
		return startY;
	}

	public int getSizeY ()
	{
		return sizeY;
	}

	public int getSizeX ()
	{
		return sizeX;
	}

	public int getTileHeight ()
	{
		return tileHeight;
	}

	public int getTileWidth ()
	{
		return tileWidth;
	}

	public byte[] readTile (int x, int y)
	{
		try {
			// Every tile uses the same index built from startX and startY; only the coordinate
			// changes. Any failure in the source becomes an empty array, so callers never see an
			// exception.
			return source.getTile(new TileId(TileIndex.of(startX, startY), new TileCoordinate(x, y)));
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
