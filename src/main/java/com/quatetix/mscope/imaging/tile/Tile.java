package com.quatetix.mscope.imaging.tile;

import java.awt.image.BufferedImage;

/**
 * A decoded tile.
 */
public class Tile {

	private final TileId id;
	private final BufferedImage image;

	public Tile(TileId id, BufferedImage image) {
		this.id = id;
		this.image = image;
	}

	public TileId getId() {
		return id;
	}

	/** The tile's pixels, or null when the tile holds none. */
	public BufferedImage getImage() {
		return image;
	}
}
