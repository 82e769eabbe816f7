/*
 * Wraps an affine transform to map vectors instead of points, so only its scale, rotation and
 * shear apply.
 */
package annotation.actions;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Applies an affine transform to displacements (the translation left out).
 */
public final class Transforms {
    private final AffineTransform transform;

    private Transforms(AffineTransform transform) {
        this.transform = transform;
    }

    public static Transforms of(AffineTransform transform) {
        return new Transforms(transform);
    }

    public Vector2D apply(Vector2D vector) {
        // deltaTransform ignores the translation: with translate 10, 0 and scale 2, vector 1, 1
        // becomes 2, 2.
        Point2D moved = transform.deltaTransform(new Point2D.Double(vector.getX(), vector.getY()), null);
        return new Vector2D(moved.getX(), moved.getY());
    }
}
