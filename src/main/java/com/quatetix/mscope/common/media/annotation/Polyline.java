package com.quatetix.mscope.common.media.annotation;

/**
 * An open line through its points.
 */
public class Polyline extends ConnectedPolyPointShape {

    @Override
    public int getShapeType() {
        return 9;
    }
}
