package actions;

/**
 * Ties the size of the displayed slide to the size of the view's slide.
 */
public interface ViewSizeBinding {
}
