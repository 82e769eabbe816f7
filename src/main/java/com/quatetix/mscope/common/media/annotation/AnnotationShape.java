package com.quatetix.mscope.common.media.annotation;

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
