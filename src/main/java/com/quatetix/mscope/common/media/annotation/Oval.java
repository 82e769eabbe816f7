package com.quatetix.mscope.common.media.annotation;

/**
 * An oval in the rectangle between its corners.
 */
public class Oval extends AbstractDualPointShape {

    @Override
    public int getShapeType() {
        return 3;
    }
}
