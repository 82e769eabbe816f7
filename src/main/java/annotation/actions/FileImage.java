package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.imaging.tile.TileId;

import java.io.File;

/**
 * A level whose tiles are files of their own, {@code <column>_<row>.jpg} in the level's folder;
 * a tile that has no file is empty.
 */
class FileImage extends VirtualLevelBase {
    private final File directory;

    FileImage(File directory, int level, int width, int height, int tileWidth, int tileHeight) {
        this.directory = directory;
        setLevelIndex(LevelIndex.of(0, level));
        setSize(width, height);
        setTileWidth(tileWidth);
        setTileHeight(tileHeight);
        setScale(1 << level);
    }

    @Override
    public TileData readTile(TileId tileId) {
        File file = new File(directory, tileId.getPosition().getX() + "_" + tileId.getPosition().getY() + ".jpg");
        return file.isFile() ? new FileTileData(this, file) : new EmptyTileData();
    }
}
