package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.imaging.tile.TileId;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Reads the slide info of an image: the levels that the retiler wrote for it into
 * {@code <image>.tiles} ({@link core.FileTileWriter}), band 0 of each level.
 */
public class SlideInfoParser {

    /**
     * @param file the image's file or directory
     * @return the levels written for the image, or null when none were written
     */
    public static SlideInfo parse(File file) throws IOException {
        final File directory = new File(file.getAbsolutePath() + ".tiles");
        File list = new File(directory, "tiles.properties");
        if (!list.isFile()) {
            return null;
        }
        Properties levels = new Properties();
        try (InputStream in = new FileInputStream(list)) {
            levels.load(in);
        }
        SlideInfo info = new SlideInfo();
        for (int level = 0; level < 32; level++) {
            String sizes = levels.getProperty(level + "-0");
            if (sizes == null) {
                continue;
            }
            // "<width>x<height>,<tile width>x<tile height>"
            String[] size = sizes.split("[x,]");
            final File tiles = new File(directory, level + "-0");
            VirtualLevelBase page = new VirtualLevelBase() {
                @Override
                public TileData readTile(final TileId tileId) {
                    return new TileData() {
                        @Override
                        public byte[] getBytes() throws IOException {
                            File tile = new File(tiles, tileId.getPosition().getX() + "_" + tileId.getPosition().getY() + ".jpg");
                            return tile.isFile() ? Files.readAllBytes(tile.toPath()) : new byte[0];
                        }
                    };
                }
            };
            page.setLevelIndex(LevelIndex.of(0, level));
            page.setSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            page.setTileWidth(Integer.parseInt(size[2]));
            page.setTileHeight(Integer.parseInt(size[3]));
            info.add(page);
        }
        return info;
    }
}
