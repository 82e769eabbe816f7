package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tiled pages of a slide file, in file order, each with a reader of its tiles.
 */
public class SlideInfo {

    /**
     * Reads the tiles of one tiled page.
     */
    public static class TileReader {
        private final int startX;
        private final VirtualLevel page;

        TileReader(int startX, VirtualLevel page) {
            this.startX = startX;
            this.page = page;
        }

        /** The column of the page in the row of levels: its number among the tiled pages. */
        public int getStartX() {
            return startX;
        }

        /** The width of the page, in pixels. */
        public int getSizeX() {
            return page.getWidth();
        }

        public VirtualLevel getPage() {
            return page;
        }

        public TileData readTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException {
            return page.readTile(tileId);
        }
    }

    private final List<TileReader> tileReaders = new ArrayList<TileReader>();

    /** Adds the next tiled page. */
    public void add(VirtualLevel page) {
        tileReaders.add(new TileReader(tileReaders.size(), page));
    }

    /** Whether the pages start with the full resolution level. */
    public boolean hasBaseLayer() {
        return !tileReaders.isEmpty() && tileReaders.get(0).getPage().getLevelIndex().getLevel() == 0;
    }

    public List<TileReader> getTileReaders() {
        return Collections.unmodifiableList(tileReaders);
    }
}
