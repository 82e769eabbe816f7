package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.BaseTileData;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Tiled physical image layers.
 */
class TiledPhysicalLayer extends VirtualLevelBase {
	private static final Logger LOGGER = Logger.getLogger(TiledPhysicalLayer.class);

	/**
	 * The scale of the image for this layer, as a ratio from level 0.
	 * This value is always an integral power of two.
	 */
	protected int scale;

	/**
	 * The scale transform down to level 0.
	 */
	protected AffineTransform scaleTransform;

	/**
	 * The inverse transform from level 0.
	 */
	protected AffineTransform inverseTransform;

	/**
	 * The number of tiles across at this layer.
	 */
	protected int tilesAcross;

	/**
	 * The number of tiles down at this layer.
	 */
	protected int tilesDown;

	/**
	 * The tile file offsets.
	 */
	private long[] tileOffsets;

	/**
	 * The source image.
	 */
	protected DigitalSlideImage source;

	public TiledPhysicalLayer(DigitalSlideImage source, int index, int width, int height, int x, int y) throws MScopeException, IOException {
		super(LevelIndex.of(0, index), width, height, x, y, 0, 0);
		setSize(width, height);

		this.source = source;
		scale = 1 << levelIndex.getLevel();
		scaleTransform = AffineTransform.getScaleInstance(scale, scale);
		inverseTransform = AffineTransform.getScaleInstance(1.0/scale, 1.0/scale);
		tilesAcross = (((width + scale - 1) / scale) + source.getTileWidth() - 1) / source.getTileWidth();
		tilesDown = (((height + scale - 1) / scale) + source.getTileHeight() - 1) / source.getTileHeight();
		tileOffsets = new long[tilesAcross * tilesDown + 1];
	}

	/**
	 * Return the base x coordinate of the layer (left).
	 *
	 * @return The left coordinate value.
	 */
	public float getBaseX() {
		return 0;
	}

	/**
	 * Return the base y coordinate of the layer (top).
	 *
	 * @return The top coordinate value.
	 */
	public float getBaseY() {
		return 0;
	}

	/**
	 * Get the tile for the specified index.
	 *
	 * @param index The tile index.
	 * @return The new tile, or null if it could not be set up.
	 */
	public TileRegion getTile(TileId index) throws TileIndexException {
		if (index.getColumn() < 0 || index.getColumn() >= tilesAcross) {
			throw new TileIndexException("Tile x coordinate of " + index.getColumn() + " is invalid, must be between 0 and " + (tilesAcross - 1));
		}
		if (index.getRow() < 0 || index.getRow() >= tilesDown) {
			throw new TileIndexException("Tile y coordinate of " + index.getRow() + " is invalid, must be between 0 and " + (tilesDown - 1));
		}

		TileRegion tile = null;
		try {
			tile = newTile(getBounds().intersection(new Rectangle(source.getTileWidth()  * index.getColumn(), source.getTileHeight() * index.getRow(), source.getTileWidth(), source.getTileHeight())));

			int tindex = (index.getRow() * tilesAcross + index.getColumn());
			if (tindex >= tileOffsets.length) {
				throw new TileIndexException("Invalid tile index " + tindex + ", must be < " + tileOffsets.length);
			}

			long offset = tileOffsets[tindex];

			if(offset < 0) {
				throw new IOException("Negative file offset for tile "  + index + ": " + offset);
			}

			tile.setRange(offset, getTileSize(index));
		}
		catch (Exception e) {
			LOGGER.error("", e);
		}
		return tile;
	}

	/**
	 * Get the size of a tile, in bytes.
	 *
	 * @param index The tile's index.
	 * @return the number of bytes.
	 */
	public int getTileSize(TileId index) throws IOException, MScopeException {
		int tindex = index.getRow() * tilesAcross + index.getColumn();
		if (index.getColumn() >= tilesAcross || index.getRow() >= tilesDown) {
			return 0;
		}
		return (int) (tileOffsets[tindex + 1] - tileOffsets[tindex]);
	}

	/**
	 * Get the textual representation of the layer.
	 *
	 * @return The representation.
	 */
	public String getDescription(boolean longForm) {
		return "Layer " + levelIndex.getLevel() + ", " + width + "x" + height + ", scale=" + scale + ", tiles=" + tilesAcross + "x" + tilesDown;
	}

	/**
	 * Get the type of this virtual image level.
	 *
	 * @return the file type.
	 */
	public String getFileType()  throws MScopeException {
		return VirtualImageUtils.ImageType.TILED_PHYSICAL.getId();
	}

	/**
	 * Create a new tile region.
	 *
	 * @param area The region for the tile.
	 * @return The new tile.
	 */
	protected TileRegion newTile(Rectangle area) {
		return new TileRegion(area);
	}

	/**
	 * A handle for a tile within an image.
	 */
	protected class TileRegion extends BaseTileData {
		/**
		 * Default constructor.
		 */
		TileRegion(Rectangle area) {
			this.area = area;
		}

		/**
		 * Set the range of the tile.
		 */
		private void setRange(long offset, int length) throws MScopeException {
			this.offset = offset;
			this.length = length;

			// Sanity Check
			if (length > source.getTileWidth() * source.getTileHeight() * 3 * 3 * 3)
			{
				throw new MScopeException("image file corrupt, data too large: " + length);
			}
		}

		/**
		 * Read the tile's bytes from the file.
		 */
		@Override
		public byte[] getBytes() throws IOException {
			synchronized (source.raf) {
				source.raf.seek(offset);
				byte[] raw = new byte[length];
				source.raf.readFully(raw);
				return raw;
			}
		}

		protected long offset = -1;
		protected int length;

		protected Rectangle area;
	}

	/**
	 * Get the size of the tile table.
	 *
	 * @return The size of the tile table, in bytes.
	 */
	public int tableSize() {
		return (4 * 2) + 1 + ((4 * (tilesAcross * tilesDown + 1)));
	}

	/**
	 * Read the level tile table.
	 *
	 * @throws MScopeException If there is an image file format error.
	 */
	public void readTileTable() throws MScopeException {
		try {
			synchronized (source.raf) {

				long tableOffset = source.raf.getFilePointer() + tableSize();

				int layer = source.raf.read();

				int skipLayer = source.layers.length - 1 - this.levelIndex.getLevel();
				if(layer != skipLayer) {
					throw new MScopeException("layer index in file is " + layer + ", expected " + skipLayer);
				}

				int w = source.raf.readInt();
				int h = source.raf.readInt();

				width = w;
				height = h;

				int t = 0;
				for (int y = 0; y < tilesDown; y++) {
					for (int x = 0; x < tilesAcross; x++) {
						tileOffsets[t++] = tableOffset + source.raf.readInt();
					}
				}
				tileOffsets[t] = tableOffset + source.raf.readInt();
			}
		} catch(Throwable th) {
			throw new MScopeException(th);
		}
	}

	@Override
	public TileData readTile(TileId index) throws MScopeException, TileIndexException {
		try {
			return getTile(index);
		} catch(ArrayIndexOutOfBoundsException e) {
			throw new TileIndexException("Tile index out of bounds", e);
		}
	}

	public TileData getTileData(TileId index) throws LevelIndexException, MScopeException, IOException, TileIndexException {
		return getTile(index);
	}

}
