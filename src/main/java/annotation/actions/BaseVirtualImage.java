/*
 * Base for virtual images with a plain layout: the background is white and padding, offsets and
 * border are all zero. Subclasses get the level size wrapped in a LevelIndex and the tile and
 * pixel-size arguments passed through unchanged.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;

import java.awt.Color;
import java.io.IOException;

public abstract class BaseVirtualImage extends AbstractVirtualImage
		implements TileLayout {
	protected BaseVirtualImage(int size, int tileWidth, int tileHeight,
			int levels, int levelCount, float xPixelSize, float yPixelSize)
			throws MScopeException, IOException {
		super(LevelIndex.of(size), 
				tileWidth, tileHeight, levels, levelCount,
				xPixelSize, yPixelSize);
	}
	
	@Override
	public Color getBackgroundColor() {
		return Color.WHITE;
	}
	
	@Override
	public int getPadding() {
		return 0;
	}
	
	@Override
	public int getOffsetX() {
		return 0;
	}
	
	@Override
	public int getOffsetY() {
		return 0;
	}

	@Override
	public int getBorder() {
		return 0;
	}
}
