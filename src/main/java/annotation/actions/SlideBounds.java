package annotation.actions;

/**
 * The focal plane a slide view is bound to.
 */
public interface SlideBounds {
}
