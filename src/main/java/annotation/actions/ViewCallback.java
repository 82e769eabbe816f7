package annotation.actions;

/**
 * Told of the view an image display shows.
 */
public interface ViewCallback {
}
