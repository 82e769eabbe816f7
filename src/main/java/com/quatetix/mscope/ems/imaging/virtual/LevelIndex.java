package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.imaging.tile.TileIndex;

/**
 * Key of one level of a virtual image: the layer (channel, focus plane or scan) and
 * the resolution level within it, 0 being the full resolution.
 */
public final class LevelIndex implements Comparable<LevelIndex> {

	private final int layer;
	private final int level;

	public LevelIndex(int layer, int level) {
		this.layer = layer;
		this.level = level;
	}

	/** The level that holds the tiles of the given tile index. */
	public LevelIndex(TileIndex index) {
		this(index.getLayer(), index.getLevel());
	}

	public static LevelIndex of(int layer, int level) {
		return new LevelIndex(layer, level);
	}

	public int getLayer() {
		return layer;
	}

	public int getLevel() {
		return level;
	}

	@Override
	public int compareTo(LevelIndex o) {
		return layer != o.layer ? Integer.compare(layer, o.layer) : Integer.compare(level, o.level);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LevelIndex && ((LevelIndex)o).layer == layer && ((LevelIndex)o).level == level;
	}

	@Override
	public int hashCode() {
		return layer * 31 + level;
	}

	@Override
	public String toString() {
		return "layer " + layer + " level " + level;
	}
}
