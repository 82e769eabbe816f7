package com.quatetix.mscope.imaging.tile;

/**
 * Identifies one tile of a slide: the level it lies in and its place in that level's grid.
 */
public final class TileId {

	private final TileIndex tileIndex;
	private final TileCoordinate position;

	public TileId(TileIndex tileIndex, TileCoordinate position) {
		this.tileIndex = tileIndex;
		this.position = position;
	}

	public TileIndex getTileIndex() {
		return tileIndex;
	}

	public TileCoordinate getPosition() {
		return position;
	}

	/** The column of the tile in its level's grid. */
	public int getColumn() {
		return position.getX();
	}

	/** The row of the tile in its level's grid. */
	public int getRow() {
		return position.getY();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TileId && ((TileId)o).tileIndex.equals(tileIndex) && ((TileId)o).position.equals(position);
	}

	@Override
	public int hashCode() {
		return tileIndex.hashCode() * 31 + position.hashCode();
	}

	@Override
	public String toString() {
		return tileIndex + " tile " + position;
	}
}
