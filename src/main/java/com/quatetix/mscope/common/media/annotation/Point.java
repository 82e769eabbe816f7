package com.quatetix.mscope.common.media.annotation;

/**
 * A point.
 */
public class Point extends AbstractDualPointShape {

    public double getX() {
        return getX1();
    }

    public double getY() {
        return getY1();
    }

    /** The radius of the dot drawn, in display pixels. */
    public int getRadius() {
        return 3;
    }

    @Override
    public int getShapeType() {
        return 1;
    }
}
