package annotation.actions;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * The transforms of a rotation about a centre, kept while the rotation stays the same: the first takes points of
 * the unrotated image into the rotated one, the second takes them back.
 */
class RotationTransformCache {

    private final double rotation;
    private final double centerX;
    private final double centerY;
    private final int flipAxisX;
    private final Pair<PointTransform, PointTransform> transforms;

    RotationTransformCache(double rotation, double centerX, double centerY, int flipAxisX) {
        this.rotation = rotation;
        this.centerX = centerX;
        this.centerY = centerY;
        this.flipAxisX = flipAxisX;
        this.transforms = new Pair<PointTransform, PointTransform>(
                transform(AffineTransform.getRotateInstance(-rotation, centerX, centerY)),
                transform(AffineTransform.getRotateInstance(rotation, centerX, centerY)));
    }

    /** Returns this cache when the rotation is the same, a new one otherwise. */
    RotationTransformCache update(double rotation, double centerX, double centerY, int flipAxisX) {
        if (rotation == this.rotation && centerX == this.centerX && centerY == this.centerY && flipAxisX == this.flipAxisX) {
            return this;
        }
        return new RotationTransformCache(rotation, centerX, centerY, flipAxisX);
    }

    Pair<PointTransform, PointTransform> getTransforms() {
        return transforms;
    }

    private static PointTransform transform(final AffineTransform transform) {
        return new PointTransform() {
            @Override
            public DoublePoint apply(DoublePoint point) {
                Point2D result = transform.transform(new Point2D.Double(point.getX(), point.getY()), null);
                return new DoublePoint(result.getX(), result.getY());
            }
        };
    }
}
