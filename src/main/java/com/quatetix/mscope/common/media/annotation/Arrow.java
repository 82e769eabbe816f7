package com.quatetix.mscope.common.media.annotation;

/**
 * An arrow from its first point to its second.
 */
public class Arrow extends AbstractDualPointShape {

    @Override
    public int getShapeType() {
        return 4;
    }
}
