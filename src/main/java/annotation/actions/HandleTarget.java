package annotation.actions;

/**
 * A handle on a point of a shape made of points.
 */
interface HandleTarget extends Handle {
}
