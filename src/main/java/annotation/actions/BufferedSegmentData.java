/*
 * Holds a segment's size together with an image of its pixels; the reported width and height come
 * from the size, not the image.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;

import java.awt.image.BufferedImage;

/**
 * Segment pixels held in an image; the image may be larger than the segment.
 */
class BufferedSegmentData implements SegmentData {

    private final AnchorPosition size;

    private final BufferedImage image;

    BufferedSegmentData(AnchorPosition size, BufferedImage image) {
        this.size = size;
        this.image = image;
    }

    @Override
    public AnchorPosition getSize() {
        // E.g. a 100x80 segment kept in a 128x128 image reports 100x80.
        return size;
    }

    @Override
    public int getWidth() {
        return size.getWidth();
    }

    @Override
    public int getHeight() {
        return size.getHeight();
    }

    @Override
    public BufferedImage getImage() {
        // Pixels outside the segment's size may be padding.
        return image;
    }
}
