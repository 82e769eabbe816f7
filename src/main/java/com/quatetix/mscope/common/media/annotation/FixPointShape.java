package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;

/**
 * A dot of a fixed size on the screen at its target; its length is its radius.
 */
public class FixPointShape extends AbstractFixedLineShape {

    @Override
    public int getShapeType() {
        return 12;
    }

    public RelativeLocation getCenter() {
        return getTargetLocation();
    }

    /** A point on the dot's edge, in pixels of the slide at the size given. */
    public PixelLocation getPixelRadiusPoint(AnchorPosition anchor) {
        return getPixelEnd(anchor);
    }

    /** Sets the radius to reach the location. */
    public void moveEnd(RelativeLocation end, AnchorPosition size) {
        pointTo(end, size);
    }
}
