package annotation.actions;

/**
 * A displacement in pixels, in two dimensions.
 */
public final class Vector2D implements Offset {
    private final double x;
    private final double y;

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
