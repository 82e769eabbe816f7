package com.quatetix.mscope.common.media.annotation;

/**
 * Points that are counted: a mark on each thing counted.
 */
public class CountingShape extends PolyPointShape {

    @Override
    public int getShapeType() {
        return 13;
    }
}
