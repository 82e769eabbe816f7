/*
 * Wraps a single VirtualLevel as a sub-image whose only level is index (0, 0). Size and tiles come
 * straight from that level, and the slide's format code serves as both type name and image type.
 * Opening and closing do nothing, since nothing is held open.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * One level of a slide seen as an image of that one level, for the retiler to make the
 * levels below it from.
 */
class LevelImage implements VirtualSubImage {

    private final VirtualLevel level;

    private final String format;

    /**
     * @param format the format code of the slide
     */
    LevelImage(VirtualLevel level, String format) {
        this.level = level;
        this.format = format;
    }

    @Override
    public void open() {
    }

    @Override
    public boolean isOpen() {
        // Always reports open, since open and close have no effect.
        return true;
    }

    @Override
    public void close() {
    }

    @Override
    public String getTypeName() {
        return format;
    }

    @Override
    public String getImageType() {
        return format;
    }

    @Override
    public String getDescription(boolean detailed) {
        // For example, format "X" on a 2048 by 1536 level gives "X, 2048 x 1536".
        return format + ", " + getWidth() + " x " + getHeight();
    }

    @Override
    public int getWidth() {
        return level.getWidth();
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }

    @Override
    public int getLevelCount(int layer) {
        // Any layer but 0 reports no levels, matching getLevel, which accepts only layer 0, level
        // 0.
        return layer == 0 ? 1 : 0;
    }

    @Override
    public VirtualLevel getLevel(LevelIndex levelIndex) throws LevelIndexException {
        // Any index other than (0, 0) throws, rather than falling back to the one level.
        if (levelIndex.getLayer() != 0 || levelIndex.getLevel() != 0) {
            throw new LevelIndexException("No level " + levelIndex + " in " + this);
        }
        return level;
    }

    @Override
    public TileData readTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException {
        // Tile reads go straight to the wrapped level.
        return level.readTile(tileId);
    }

    @Override
    public List<NameValuePair> getProperties() {
        return Collections.emptyList();
    }
}
