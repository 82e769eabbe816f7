package com.quatetix.mscope.imaging.tile;

/**
 * Identifies one tiled level of a slide: its resolution level and its layer (band,
 * channel or focus plane). Tiles inside the level are addressed by {@link TileCoordinate}.
 */
public final class TileIndex {

	private static final TileIndex DEFAULT = new TileIndex("", 0, 0);

	private final String imageId;

	private final int level;
	private final int layer;

	private TileIndex(String imageId, int level, int layer) {
		this.imageId = imageId;
		this.level = level;
		this.layer = layer;
	}

	public static TileIndex of(int level, int layer) {
		return new TileIndex("", level, layer);
	}

	/**
	 * The index of a level and layer of the image of the given identifier, for tiles of several images kept together.
	 */
	public static TileIndex of(String imageId, int level, int layer) {
		return new TileIndex(imageId, level, layer);
	}

	/** The base level of the first layer. */
	public static TileIndex getDefault() {
		return DEFAULT;
	}

	public String getImageId() {
		return imageId;
	}

	public int getLevel() {
		return level;
	}

	public int getLayer() {
		return layer;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TileIndex && ((TileIndex)o).level == level && ((TileIndex)o).layer == layer
				&& ((TileIndex)o).imageId.equals(imageId);
	}

	@Override
	public int hashCode() {
		return (imageId.hashCode() * 31 + level) * 31 + layer;
	}

	@Override
	public String toString() {
		return imageId + " level " + level + " layer " + layer;
	}
}
