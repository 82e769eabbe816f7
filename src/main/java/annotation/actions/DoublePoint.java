/*
 * Holds an immutable pair of double coordinates, read through its two getters.
 */
package annotation.actions;

/**
 * A point with fractional coordinates.
 */
public final class DoublePoint {

    private final double x;
    private final double y;

    public DoublePoint(double x, double y) {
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
