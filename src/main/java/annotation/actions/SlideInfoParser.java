package annotation.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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
        File directory = new File(file.getAbsolutePath() + ".tiles");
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
            info.add(new FileImage(new File(directory, level + "-0"), level, Integer.parseInt(size[0]),
                    Integer.parseInt(size[1]), Integer.parseInt(size[2]), Integer.parseInt(size[3])));
        }
        return info;
    }
}
