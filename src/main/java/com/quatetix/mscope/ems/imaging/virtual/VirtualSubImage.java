package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/**
 * A slide image as opened from its file(s): a pyramid of tiled levels per layer,
 * with its type and properties. Obtained from {@link VirtualImagePool}.
 */
public interface VirtualSubImage extends Closeable {

	void open() throws MScopeException, IOException;

	boolean isOpen();

	@Override
	void close() throws IOException;

	/** Display name of the image format. */
	String getTypeName() throws MScopeException;

	/** Format code of the image, as {@link com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils#getFormat} gives it. */
	String getImageType() throws MScopeException;

	String getDescription(boolean detailed) throws MScopeException, IOException;

	int getWidth();

	int getHeight();

	/** Number of resolution levels of the given layer. */
	int getLevelCount(int layer);

	VirtualLevel getLevel(LevelIndex levelIndex) throws LevelIndexException, IOException, MScopeException;

	TileData readTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException;

	List<NameValuePair> getProperties();

	/** The image as a tile source for rendering. */
	default VirtualImageSource getSource() {
		return new VirtualImageSource(this);
	}
}
