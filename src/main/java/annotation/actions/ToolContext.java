package annotation.actions;

import com.quatetix.mscope.common.media.PixelLocation;

/**
 * The tool that its states act on.
 */
interface ToolContext {

  /** Whether the pixel (of the slide at the display's size) is on what was hit (a handle or a segment). */
  boolean hits(Object hit, PixelLocation imagePixel);
}
