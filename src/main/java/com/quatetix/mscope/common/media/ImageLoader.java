package com.quatetix.mscope.common.media;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads the images that ship with the program (icons, logos) from the class path.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * @param path the image's path on the class path, such as "images/pan/home.gif"
     */
    public static BufferedImage loadImage(String path) {
        URL resource = getResource(path);
        if (resource == null) {
            throw new IllegalArgumentException("No image " + path);
        }
        try {
            return ImageIO.read(resource);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return where the image of the path is on the class path, or null when it is not there
     */
    public static URL getResource(String path) {
        return ImageLoader.class.getClassLoader().getResource(path);
    }
}
