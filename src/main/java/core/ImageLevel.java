package core;

import com.quatetix.mscope.common.media.AnchorPosition;

/**
 * One resolution level of an image: its size in pixels.
 */
public interface ImageLevel {

    AnchorPosition getSize();
}
