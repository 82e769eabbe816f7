package com.quatetix.mscope.imaging.tile;

import java.awt.image.BufferedImage;

/**
 * A downloaded tile: its image and where it lies in its level, in pixels.
 */
public class Tile {

	private final TileId id;
	private final BufferedImage image;
	private int absX;
	private int absY;

	public Tile(TileId id, BufferedImage image) {
		this.id = id;
		this.image = image;
	}

	public TileId getId() {
		return id;
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getAbsX() {
		return absX;
	}

	public void setAbsX(int absX) {
		this.absX = absX;
	}

	public int getAbsY() {
		return absY;
	}

	public void setAbsY(int absY) {
		this.absY = absY;
	}
}
