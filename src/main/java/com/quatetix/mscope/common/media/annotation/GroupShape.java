package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;

import java.util.Collections;
import java.util.Map;

/**
 * The header of a group of annotations: the annotations that follow it, up to the next group, belong to it.
 * It has no geometry.
 */
public class GroupShape extends AnnotationShape {

    @Override
    public int getShapeType() {
        return 11;
    }

    @Override
    public void translate(double dx, double dy) {
    }

    @Override
    public MediaRegion getBounds(AnchorPosition anchor) {
        return MediaRegion.EMPTY;
    }

    @Override
    public Map<?, PixelLocation> getHandleLocations(AnchorPosition anchor) {
        return Collections.emptyMap();
    }

    @Override
    public boolean isDrawn() {
        return true;
    }

    @Override
    public AnnotationShape copy() {
        return new GroupShape();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GroupShape;
    }

    @Override
    public int hashCode() {
        return 11;
    }
}
