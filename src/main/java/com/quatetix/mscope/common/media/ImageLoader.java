package com.quatetix.mscope.common.media;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Finds images, icons and help pages among the application's resources.
 */
public final class ImageLoader {

	private ImageLoader() {
	}

	/** The resource at the given path from the root of the class path (a leading '/' is allowed), or null. */
	public static URL getResource(String path) {
		return ImageLoader.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
	}

	/** The image at the given resource path, or null when there is none. */
	public static Image loadImage(String path) {
		URL url = getResource(path);
		return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
	}
}
