/*
 * Keeps a shape as two relative corner points and turns them into pixel bounds and drag handles
 * for an image of a given pixel size. resize moves whichever coordinates the handle's direction
 * name mentions, and translate shifts both points. getBounds orders the corners with min and abs,
 * so the two points may lie in any order. copy, equals and hashCode all cover the same four
 * coordinates.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A shape given by two corner points (x1, y1) and (x2, y2).
 */
public abstract class AbstractDualPointShape extends AnnotationShape {

    /**
     * The coordinates are relative to the image size. They become pixels only when a size is
     * passed to getBounds or getHandleLocations.
     */
    private double x1;
    private double y1;
    private double x2;
    private double y2;

    public double getX1() {
        return x1;
    }

    public void setX1(double x1) {
        this.x1 = x1;
    }

    public double getY1() {
        return y1;
    }

    public void setY1(double y1) {
        this.y1 = y1;
    }

    public double getX2() {
        return x2;
    }

    public void setX2(double x2) {
        this.x2 = x2;
    }

    public double getY2() {
        return y2;
    }

    public void setY2(double y2) {
        this.y2 = y2;
    }

    public RelativeLocation getFirstPoint() {
        return new RelativeLocation(x1, y1);
    }

    public RelativeLocation getSecondPoint() {
        return new RelativeLocation(x2, y2);
    }

    @Override
    public MediaRegion getBounds(AnchorPosition anchor) {
        PixelLocation a = new PixelLocation(getFirstPoint(), anchor);
        PixelLocation b = new PixelLocation(getSecondPoint(), anchor);
        // The corners are converted to pixels first and then ordered. With first point (0.5, 0.2)
        // and second point (0.1, 0.6) on a 100x100 image, the corners are (50, 20) and (10, 60),
        // giving a 40x40 region at (10, 20).
        return MediaRegion.of(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.abs(b.getX() - a.getX()),
                Math.abs(b.getY() - a.getY()));
    }

    /** The corners of a rectangle or an oval, the ends of a line. */
    @Override
    public Map<?, PixelLocation> getHandleLocations(AnchorPosition anchor) {
        Map<Direction, PixelLocation> handles = new LinkedHashMap<Direction, PixelLocation>();
        handles.put(Direction.X1Y1, new PixelLocation(getFirstPoint(), anchor));
        // Only rectangles and ovals get the two mixed corners; other shapes get just their two
        // points. The LinkedHashMap keeps the handles in the order X1Y1, X2Y1, X1Y2, X2Y2.
        if (this instanceof Rectangle || this instanceof Oval) {
            handles.put(Direction.X2Y1, new PixelLocation(new RelativeLocation(x2, y1), anchor));
            handles.put(Direction.X1Y2, new PixelLocation(new RelativeLocation(x1, y2), anchor));
        }
        handles.put(Direction.X2Y2, new PixelLocation(getSecondPoint(), anchor));
        return handles;
    }

    /** Moves the corner or side of the handle to the location. */
    public void resize(RelativeLocation location, Direction direction, AnchorPosition size) {
        // The direction's name picks which coordinates move. X1Y2 sets x1 and y2 from the location
        // and leaves x2 and y1 where they were. Corners may cross each other this way, and
        // getBounds still orders them.
        String handle = direction.name();
        if (handle.contains("X1")) {
            x1 = location.getX();
        }
        if (handle.contains("X2")) {
            x2 = location.getX();
        }
        if (handle.contains("Y1")) {
            y1 = location.getY();
        }
        if (handle.contains("Y2")) {
            y2 = location.getY();
        }
    }

    @Override
    public void translate(double dx, double dy) {
        x1 += dx;
        x2 += dx;
        y1 += dy;
        y2 += dy;
    }

    @Override
    public boolean isDrawn() {
        // The shape counts as drawn once its two points differ in either coordinate. A click with
        // no drag leaves them equal.
        return x1 != x2 || y1 != y2;
    }

    @Override
    public AnnotationShape copy() {
        // Whatever create returns for this shape type must be an AbstractDualPointShape, or the
        // cast throws ClassCastException.
        AbstractDualPointShape copy = (AbstractDualPointShape) create(getShapeType());
        copy.x1 = x1;
        copy.y1 = y1;
        copy.x2 = x2;
        copy.y2 = y2;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // The classes must match exactly, so a rectangle and an oval with the same points are not
        // equal.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        AbstractDualPointShape other = (AbstractDualPointShape) o;
        return x1 == other.x1 && y1 == other.y1 && x2 == other.x2 && y2 == other.y2;
    }

    @Override
    public int hashCode() {
        // The shape type is mixed into the hash next to the four coordinates, so the hash follows
        // equals' class check.
        return Arrays.hashCode(new double[] { getShapeType(), x1, y1, x2, y2 });
    }
}
