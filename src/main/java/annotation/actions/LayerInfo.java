package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;

/**
 * A level made straight from a tiled page of the file, read through the page's tile reader.
 */
public class LayerInfo extends VirtualLevelBase {

    private final SlideInfo.TileReader reader;
    private final String name;
    private double magnification;

    /**
     * @param column the number of the level in layer 0
     * @param name what the level is, for messages
     */
    public LayerInfo(int column, SlideInfo.TileReader reader, String name) {
        this.reader = reader;
        this.name = name;
        VirtualLevel page = reader.getPage();
        setLevelIndex(LevelIndex.of(0, column));
        setSize(page.getWidth(), page.getHeight());
        setTileWidth(page.getTileWidth());
        setTileHeight(page.getTileHeight());
        setPixelSize(page.getPixelSize());
    }

    /** The objective magnification the level is shown at. */
    public void setMagnification(double magnification) {
        this.magnification = magnification;
    }

    @Override
    public TileData readTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException {
        return reader.readTile(tileId);
    }

    @Override
    public String toString() {
        return name + " " + super.toString();
    }
}
