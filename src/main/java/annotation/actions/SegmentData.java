package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;

import java.awt.image.BufferedImage;

/**
 * The pixels of a segment read from a level.
 */
interface SegmentData {

    AnchorPosition getSize();

    int getWidth();

    int getHeight();

    BufferedImage getImage();
}
