package com.quatetix.mscope.imaging.tile;

/**
 * Column and row of a tile in the tile grid of one level; ordered by row, then column.
 */
public final class TileCoordinate implements Comparable<TileCoordinate> {

	private final int x;
	private final int y;

	public TileCoordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public int compareTo(TileCoordinate o) {
		return y != o.y ? Integer.compare(y, o.y) : Integer.compare(x, o.x);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TileCoordinate && ((TileCoordinate)o).x == x && ((TileCoordinate)o).y == y;
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
