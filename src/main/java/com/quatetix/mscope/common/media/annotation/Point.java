package com.quatetix.mscope.common.media.annotation;

/**
 * A point.
 */
public class Point extends AbstractDualPointShape {

    @Override
    public int getShapeType() {
        return 1;
    }
}
