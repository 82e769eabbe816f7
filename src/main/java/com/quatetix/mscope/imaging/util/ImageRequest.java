package com.quatetix.mscope.imaging.util;

import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;

import java.util.Comparator;

/**
 * A request for the content of an image; {@link #DEFAULT} asks for the image as it is stored, {@link #NONE} for
 * no image (no slide shown).
 */
public class ImageRequest {

    public static final ImageRequest DEFAULT = new ImageRequest();

    public static final ImageRequest NONE = new ImageRequest();

    /** Orders the images of a slide by their index in it. */
    public static final Comparator<PhysicalLayerGroup> IMAGE_ORDER = new Comparator<PhysicalLayerGroup>() {
        @Override
        public int compare(PhysicalLayerGroup a, PhysicalLayerGroup b) {
            return Integer.compare(a.getIndex(), b.getIndex());
        }
    };

    protected ImageRequest() {
    }
}
