package com.quatetix.mscope.common.media.annotation;

/**
 * A rectangle between its corners.
 */
public class Rectangle extends AbstractDualPointShape {

    @Override
    public int getShapeType() {
        return 2;
    }
}
