package com.quatetix.mscope.common.media.annotation;

/**
 * A measuring tape from its first point to its second.
 */
public class Tape extends AbstractDualPointShape {

    @Override
    public int getShapeType() {
        return 5;
    }
}
