package annotation.actions;

import com.quatetix.mscope.common.media.PixelLocation;

/**
 * Adds the points of a shape being drawn, where the user clicks in the display.
 */
interface AnchorEditor {

  /** Adds a point at the location in the display. */
  AnchorPoint createAnchor(PixelLocation viewLocation);

  void removeAnchor(AnchorPoint anchor);
}
