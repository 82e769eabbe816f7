package annotation.actions;

/**
 * Maps points of one coordinate space to another.
 */
public interface PointTransform {

    DoublePoint apply(DoublePoint point);
}
