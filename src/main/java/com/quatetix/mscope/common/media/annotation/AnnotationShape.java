package com.quatetix.mscope.common.media.annotation;

import annotation.actions.CoordinateTransform;
import annotation.actions.ImageOptions;
import annotation.actions.TransformResult;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;

import java.util.Map;

/**
 * The geometry of an annotation, in coordinates relative to the whole slide (0 to 1 across and down).
 * The shape type is the number the annotation service stores ({@link #getShapeType()}).
 */
public abstract class AnnotationShape {

    /** The handle of a shape that is dragged to resize it. */
    public enum Direction {
        X1Y1, X2Y1, X1Y2, X2Y2, X1, X2, Y1, Y2
    }

    public abstract int getShapeType();

    /** Moves the shape by a relative distance. */
    public abstract void translate(double dx, double dy);

    /** Whether the shape has been drawn (a new shape is empty until then). */
    public abstract boolean isDrawn();

    /** A shape of the same type and geometry. */
    public abstract AnnotationShape copy();

    /**
     * The rectangle the shape covers, in pixels of the slide shown at the size given (the slide's size in display
     * pixels).
     */
    public abstract MediaRegion getBounds(AnchorPosition anchor);

    /**
     * Where the handles of the shape are, in pixels of the slide at the size given, by what a handle moves: a
     * {@link Direction} of the shape, or a point of it.
     */
    public abstract Map<?, PixelLocation> getHandleLocations(AnchorPosition anchor);

    /** The rotation of the shape about its centre, in radians: the shapes stored are not rotated. */
    public double getRotation() {
        return 0;
    }

    /** The transform from the shape's pixels to the pixels it is drawn at: none, for a shape that is not rotated. */
    public TransformResult getTransform(AnchorPosition anchor) {
        return new TransformResult(new CoordinateTransform(), ImageOptions.DEFAULT);
    }

    public PixelLocation getPixelCenter(AnchorPosition anchor) {
        MediaRegion bounds = getBounds(anchor);
        return new PixelLocation(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2);
    }

    /** Where the label of the shape points at: the top left corner of its bounds. */
    public PixelLocation getLabelOrigin(AnchorPosition anchor) {
        return getBounds(anchor).getOrigin();
    }

    /** Where a label placed at the position of the shape goes. */
    public PixelLocation getTextLocation(TextPosition position, AnchorPosition anchor) {
        MediaRegion bounds = getBounds(anchor);
        PixelLocation center = getPixelCenter(anchor);
        switch (position) {
        case ABOVE:
            return new PixelLocation(center.getX(), bounds.getY());
        case BELOW:
            return new PixelLocation(center.getX(), bounds.getY() + bounds.getHeight());
        case LEFT:
            return new PixelLocation(bounds.getX(), center.getY());
        case RIGHT:
            return new PixelLocation(bounds.getX() + bounds.getWidth(), center.getY());
        case CENTER:
            return center;
        default:
            return getLabelOrigin(anchor);
        }
    }

    public TextPosition getDefaultTextPosition() {
        return TextPosition.DEFAULT;
    }

    /** Creates the empty shape of a type; null for an unknown type. */
    public static AnnotationShape create(int shapeType) {
        switch (shapeType) {
        case 1:
            return new Point();
        case 2:
            return new Rectangle();
        case 3:
            return new Oval();
        case 4:
            return new Arrow();
        case 5:
            return new Tape();
        case 6:
            return new Polygon();
        case 9:
            return new Polyline();
        case 10:
            return new FixArrowShape();
        case 11:
            return new GroupShape();
        case 12:
            return new FixPointShape();
        case 13:
            return new CountingShape();
        default:
            return null;
        }
    }
}
