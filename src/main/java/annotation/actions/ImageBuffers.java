package annotation.actions;

import java.awt.image.BufferedImage;

/**
 * Makes the images that decoded pictures are copied into.
 */
public class ImageBuffers {

    /** Makes RGB images. */
    public static final ImageBuffers DEFAULT = new ImageBuffers(BufferedImage.TYPE_INT_RGB);

    private final int type;

    public ImageBuffers(int type) {
        this.type = type;
    }

    /**
     * The path proposed for an exported image: the media's title and the image's size, in the directory (or the
     * current one when none is given).
     */
    public static String buildFilename(String title, MediaInfoProvider mediaInfo, com.quatetix.mscope.imaging.util.ImageRequest image,
            java.io.File directory) {
        String name = title.replaceAll("\\.[^.]*$", "") + "_" + mediaInfo.getViewSize().getWidth() + "x"
                + mediaInfo.getViewSize().getHeight();
        return directory != null ? new java.io.File(directory, name).getPath() : name;
    }

    public BufferedImage create(int width, int height) {
        return new BufferedImage(width, height, type);
    }
}
