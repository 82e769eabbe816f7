package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.imaging.tile.TileIndex;

import java.util.Objects;

/**
 * Key of one level of a virtual image: the layer (channel, focus plane or scan) and
 * the resolution level within it, 0 being the full resolution. The tile service also keys
 * by the image of the slide it belongs to and the path of the slide file.
 */
public final class LevelIndex implements Comparable<LevelIndex> {

	private final int image;
	private final int layer;
	private final int level;
	private final String filePath;

	public LevelIndex(int layer, int level) {
		this(0, layer, level, null);
	}

	private LevelIndex(int image, int layer, int level, String filePath) {
		this.image = image;
		this.layer = layer;
		this.level = level;
		this.filePath = filePath;
	}

	/** The level that holds the tiles of the given tile index. */
	public LevelIndex(TileIndex index) {
		this(index.getLayer(), index.getLevel());
	}

	public static LevelIndex of(int layer, int level) {
		return new LevelIndex(layer, level);
	}

	/**
	 * @param imageIndex the image of the slide
	 * @param level the level down the image's pyramid
	 * @param zLevel the layer (focal plane)
	 * @param filePath the slide file
	 */
	public static LevelIndex create(int imageIndex, int level, int zLevel, String filePath) {
		return new LevelIndex(imageIndex, zLevel, level, filePath);
	}

	/** The level of the slide file that holds the tiles of the given tile index. */
	public static LevelIndex forTile(TileIndex index, String filePath) {
		return new LevelIndex(0, index.getLayer(), index.getLevel(), filePath);
	}

	/** The same level, of the given slide file. */
	public static LevelIndex withPath(LevelIndex index, String filePath) {
		return new LevelIndex(index.image, index.layer, index.level, filePath);
	}

	public int getImageIndex() {
		return image;
	}

	public int getLayer() {
		return layer;
	}

	public int getLevel() {
		return level;
	}

	public String getFilePath() {
		return filePath;
	}

	@Override
	public int compareTo(LevelIndex o) {
		return layer != o.layer ? Integer.compare(layer, o.layer) : Integer.compare(level, o.level);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LevelIndex))
			return false;
		LevelIndex other = (LevelIndex)o;
		return other.image == image && other.layer == layer && other.level == level
				&& Objects.equals(other.filePath, filePath);
	}

	@Override
	public int hashCode() {
		return (image * 31 + layer) * 31 + level;
	}

	@Override
	public String toString() {
		return (filePath != null ? filePath + " image " + image + " " : "") + "layer " + layer + " level " + level;
	}
}
