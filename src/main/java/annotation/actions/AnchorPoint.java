package annotation.actions;

import com.quatetix.mscope.common.media.PixelLocation;

/**
 * A point added to a shape being drawn.
 */
interface AnchorPoint {

  /** No point. */
  AnchorPoint NONE = new AnchorPoint() {
    public void moveTo(PixelLocation viewLocation) {
    }
  };

  /** Moves the point to the location in the display. */
  void moveTo(PixelLocation viewLocation);
}
