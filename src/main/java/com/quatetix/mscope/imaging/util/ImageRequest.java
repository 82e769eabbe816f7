package com.quatetix.mscope.imaging.util;

/**
 * A request for the content of an image; {@link #DEFAULT} asks for the image as it is stored.
 */
public final class ImageRequest {

    public static final ImageRequest DEFAULT = new ImageRequest();

    private ImageRequest() {
    }
}
