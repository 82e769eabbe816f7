package annotation.actions;

/**
 * A displacement in pixels.
 */
public interface Offset {
    double getX();

    double getY();
}
