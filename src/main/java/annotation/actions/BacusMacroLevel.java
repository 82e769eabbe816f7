/*
 * Provides the single level of a Bacus macro image. Every tile read returns the whole file's
 * bytes, whatever tile id is asked for. BacusMacroImage builds it with the tile size equal to the
 * image size, so the level has one tile. The owner and macro offsets are kept with the level.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.FileSearch;
import com.quatetix.mscope.ems.imaging.virtual.BaseTileData;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.File;
import java.io.IOException;

class BacusMacroLevel extends VirtualLevelBase {
    final BacusMacroImage owner;
    final int macroX;
    final int macroY;
    final File file;

    BacusMacroLevel(BacusMacroImage owner, LevelIndex levelIndex, int pixelWidth,
              int pixelHeight, int tileWidth, int tileHeight,
              float pixelWidthMicrons, float pixelHeightMicrons,
              int macroX, int macroY, File file)
            throws MScopeException, IOException {
        super(levelIndex, pixelWidth, pixelHeight, tileWidth, tileHeight,
                pixelWidthMicrons, pixelHeightMicrons);
        this.owner = owner;
        this.macroX = macroX;
        this.macroY = macroY;
        this.file = file;
    }

    /**
     * Returns a fixed label; the html flag does not change it.
     */
    public String getDescription(boolean html) throws MScopeException, IOException {
        return "Bacus/CWS Macro Image Layer";
    }

    public String getImageTypeName() throws MScopeException {
        return VirtualImageUtils.ImageType.BACUS.getDisplayName();
    }

    // -- BaseVirtualLevel API methods --

    @Override
    public TileData readTile(TileId coordinates) throws MScopeException, TileIndexException {
        // The file is read each time getBytes is called, not when readTile builds the tile data,
        // so any read failure comes out of getBytes rather than readTile.
        return new BaseTileData() {
            @Override
            public byte[] getBytes() throws IOException, MScopeException {
                return FileSearch.readBytes(file);
            }
        };
    }
}
