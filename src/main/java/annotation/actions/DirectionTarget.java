package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;

/**
 * A handle of a shape that resizes it in one of its directions.
 */
interface DirectionTarget {

  /** No handle. */
  DirectionTarget NONE = new NoOpDirectionTarget();

  /** Moves the handle to the location, the slide showing at the size given (display pixels of the whole slide). */
  void moveTo(RelativeLocation location, AnchorPosition anchor);

  AnnotationShape.Direction getDirection();
}
