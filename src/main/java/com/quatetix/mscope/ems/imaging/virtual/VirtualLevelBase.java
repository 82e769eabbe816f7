package com.quatetix.mscope.ems.imaging.virtual;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Bookkeeping of a tiled level: index, size, tile size, scale and pixel size.
 * Readers extend it with the reading of their tiles.
 */
public abstract class VirtualLevelBase implements VirtualLevel {

	protected LevelIndex levelIndex = LevelIndex.of(0, 0);
	protected int width;
	protected int height;
	protected int tileWidth;
	protected int tileHeight;
	private double scale = 1;
	private double pixelSize;

	public VirtualLevelBase() {
	}

	/**
	 * @param pixelWidth width of a pixel, in microns
	 * @param pixelHeight height of a pixel, in microns
	 */
	public VirtualLevelBase(LevelIndex levelIndex, int width, int height, int tileWidth, int tileHeight,
			float pixelWidth, float pixelHeight) {
		this.levelIndex = levelIndex;
		this.width = width;
		this.height = height;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.pixelSize = (pixelWidth + pixelHeight) / 2.0;
	}

	@Override
	public LevelIndex getLevelIndex() {
		return levelIndex;
	}

	public void setLevelIndex(LevelIndex levelIndex) {
		this.levelIndex = levelIndex;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int getTileWidth() {
		return tileWidth;
	}

	public void setTileWidth(int tileWidth) {
		this.tileWidth = tileWidth;
	}

	@Override
	public int getTileHeight() {
		return tileHeight;
	}

	public void setTileHeight(int tileHeight) {
		this.tileHeight = tileHeight;
	}

	@Override
	public int getTilesAcross() {
		return tileWidth > 0 ? (width + tileWidth - 1) / tileWidth : 0;
	}

	@Override
	public int getTilesDown() {
		return tileHeight > 0 ? (height + tileHeight - 1) / tileHeight : 0;
	}

	@Override
	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	@Override
	public double getPixelSize() {
		return pixelSize;
	}

	public void setPixelSize(double pixelSize) {
		this.pixelSize = pixelSize;
	}

	/** The area of the level, in its own pixels. */
	public Rectangle getBounds() {
		return new Rectangle(0, 0, width, height);
	}

	/**
	 * Releases what the level holds; the file itself belongs to the image.
	 */
	public void close() throws IOException {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + levelIndex + ", " + width + "x" + height + "]";
	}
}
