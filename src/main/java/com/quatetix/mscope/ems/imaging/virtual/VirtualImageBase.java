package com.quatetix.mscope.ems.imaging.virtual;

import annotation.actions.TileInfo2;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import shared.MetadataBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the slide readers: holds the image size, tile size, magnification, pixel size,
 * properties and the levels by {@link LevelIndex}; reads tiles through the levels.
 */
public abstract class VirtualImageBase implements VirtualSubImage {

	/** The levels of the image, which the readers fill while opening. */
	protected final Map<LevelIndex, VirtualLevelBase> levels = new TreeMap<LevelIndex, VirtualLevelBase>();

	protected int width;
	protected int height;
	protected int tileWidth;
	protected int tileHeight;

	private double pixelSize;
	private double scale = 1;
	private int magnification;
	private int maxFocus;
	private String description;
	private boolean open;
	private final List<NameValuePair> properties = new ArrayList<NameValuePair>();

	/**
	 * Reads the image structure; readers override it and call it last.
	 */
	@Override
	public void open() throws MScopeException, IOException {
		open = true;
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public void close() throws IOException {
		for (VirtualLevelBase level : levels.values())
			level.close();
		levels.clear();
		open = false;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public void setSize(int width, int height) throws IOException, MScopeException {
		this.width = width;
		this.height = height;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public void setTileSize(int size) {
		tileWidth = size;
		tileHeight = size;
	}

	/** Size of one full resolution pixel, in microns. */
	public double getPixelSize() {
		return pixelSize;
	}

	public void setPixelSize(double pixelSize) {
		this.pixelSize = pixelSize;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/** Objective magnification of the scan, 0 when not known. */
	public int getMagnification() {
		return magnification;
	}

	public void setMagnification(int magnification) {
		this.magnification = magnification;
	}

	/** Highest focus value of the z-stack. */
	public int getMaxFocus() {
		return maxFocus;
	}

	public void setMaxFocus(int maxFocus) {
		this.maxFocus = maxFocus;
	}

	public String getDescription() throws MScopeException {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getDescription(boolean detailed) throws MScopeException, IOException {
		StringBuilder text = new StringBuilder(getTypeName()).append(", ").append(width).append(" x ").append(height);
		if (detailed)
			for (NameValuePair p : properties)
				text.append('\n').append(p.getName()).append(": ").append(p.getValue());
		return text.toString();
	}

	/**
	 * Sets a property, replacing the value of a property of that name.
	 */
	public void setProperty(String name, String value) {
		for (int i = 0; i < properties.size(); i++)
			if (properties.get(i).getName().equals(name)) {
				properties.set(i, new ImmutableNameValuePair(name, value));
				return;
			}
		properties.add(new ImmutableNameValuePair(name, value));
	}

	/** Sets each of the properties. */
	public void setProperties(List<NameValuePair> properties) {
		for (NameValuePair p : properties)
			setProperty(p.getName(), p.getValue());
	}

	@Override
	public List<NameValuePair> getProperties() {
		return Collections.unmodifiableList(properties);
	}

	@Override
	public int getLevelCount(int layer) {
		int count = 0;
		for (LevelIndex index : levels.keySet())
			if (index.getLayer() == layer)
				count++;
		return count;
	}

	@Override
	public VirtualLevel getLevel(LevelIndex levelIndex) throws LevelIndexException, IOException, MScopeException {
		VirtualLevel level = levels.get(levelIndex);
		if (level == null)
			throw new LevelIndexException("No level " + levelIndex + " in " + this);
		return level;
	}

	/**
	 * Reads a tile from the level its tile index names.
	 */
	@Override
	public TileData readTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException {
		return getLevel(new LevelIndex(tileId.getTileIndex())).readTile(tileId);
	}

	/**
	 * The tile geometry of a level; readers whose tiles may lie off their grid add how far.
	 *
	 * @param index the layer (band)
	 * @param layer the level
	 */
	protected TileInfo2 getTileDisplacement(int index, int layer) {
		VirtualLevel level;
		try {
			level = getLevel(LevelIndex.of(index, layer));
		} catch (IOException | MScopeException e) {
			throw new IllegalArgumentException("No level " + layer + " in layer " + index, e);
		}
		return new TileInfo2(new AnchorPosition(level.getWidth(), level.getHeight()),
				new AnchorPosition(level.getTileWidth(), level.getTileHeight()), magnification, level.getScale(),
				level.getPixelSize());
	}

	/** The metadata of the image, as {@link #buildMetadata} makes it. */
	public MetadataBase getMetadata() {
		return buildMetadata();
	}

	/** Makes the metadata: by default the size and pixel size. */
	protected MetadataBase buildMetadata() {
		return new MetadataBase(width, height, pixelSize);
	}

	/**
	 * The label or macro image of the slide; this image has none.
	 */
	public VirtualSubImage getSubImage(SubImageType type) throws IllegalArgumentException, MScopeException {
		throw new IllegalArgumentException("Image has no " + type + " sub-image");
	}

	public Collection<SubImageType> getSubImageTypes() {
		return Collections.emptyList();
	}
}
