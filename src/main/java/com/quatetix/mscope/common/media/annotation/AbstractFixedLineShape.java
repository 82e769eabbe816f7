package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * A shape pointing at a target location with a line of a length in display pixels (it keeps its size on
 * the screen whatever the magnification), at an angle in radians.
 */
public abstract class AbstractFixedLineShape extends AnnotationShape {

    private double targetX;
    private double targetY;
    private double length;
    private double direction;

    public RelativeLocation getTargetLocation() {
        return new RelativeLocation(targetX, targetY);
    }

    public void setTargetLocation(RelativeLocation target) {
        this.targetX = target.getX();
        this.targetY = target.getY();
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    /** The other end of the line, in pixels of the slide at the size given. */
    protected PixelLocation getPixelEnd(AnchorPosition anchor) {
        PixelLocation target = new PixelLocation(getTargetLocation(), anchor);
        return new PixelLocation((int) Math.round(target.getX() + length * Math.cos(direction)),
                (int) Math.round(target.getY() + length * Math.sin(direction)));
    }

    @Override
    public MediaRegion getBounds(AnchorPosition anchor) {
        PixelLocation a = new PixelLocation(getTargetLocation(), anchor);
        PixelLocation b = getPixelEnd(anchor);
        return MediaRegion.of(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.abs(b.getX() - a.getX()),
                Math.abs(b.getY() - a.getY()));
    }

    /** The end of the line, which turns it about its target and sets its length. */
    @Override
    public Map<?, PixelLocation> getHandleLocations(AnchorPosition anchor) {
        return Collections.singletonMap(Direction.X2Y2, getPixelEnd(anchor));
    }

    /**
     * Points the line from the target to the location, as the slide shows at the size given (display pixels
     * of the whole slide).
     */
    protected void pointTo(RelativeLocation end, AnchorPosition size) {
        double dx = (end.getX() - targetX) * size.getWidth();
        double dy = (end.getY() - targetY) * size.getHeight();
        length = Math.sqrt(dx * dx + dy * dy);
        direction = Math.atan2(dy, dx);
    }

    @Override
    public void translate(double dx, double dy) {
        targetX += dx;
        targetY += dy;
    }

    @Override
    public boolean isDrawn() {
        return length > 0;
    }

    @Override
    public AnnotationShape copy() {
        AbstractFixedLineShape copy = (AbstractFixedLineShape) create(getShapeType());
        copy.targetX = targetX;
        copy.targetY = targetY;
        copy.length = length;
        copy.direction = direction;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        AbstractFixedLineShape other = (AbstractFixedLineShape) o;
        return targetX == other.targetX && targetY == other.targetY && length == other.length
                && direction == other.direction;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new double[] { getShapeType(), targetX, targetY, length, direction });
    }
}
