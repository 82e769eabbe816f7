package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;

/**
 * An arrow of a fixed size on the screen, pointing at its target from its tail.
 */
public class FixArrowShape extends AbstractFixedLineShape {

    @Override
    public int getShapeType() {
        return 10;
    }

    /** Moves the tail of the arrow (the target for {@link AnnotationShape.Direction#X1Y1}) to the location. */
    public void moveEnd(RelativeLocation end, Direction direction, AnchorPosition size) {
        if (direction == Direction.X1Y1) {
            RelativeLocation target = getTargetLocation();
            setTargetLocation(end);
            pointTo(target, size);
            setDirection(getDirection() + Math.PI);
        } else {
            pointTo(end, size);
        }
    }
}
