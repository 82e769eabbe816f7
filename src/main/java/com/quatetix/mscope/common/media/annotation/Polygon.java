package com.quatetix.mscope.common.media.annotation;

/**
 * A closed outline through its points.
 */
public class Polygon extends ConnectedPolyPointShape {

    @Override
    public int getShapeType() {
        return 6;
    }
}
