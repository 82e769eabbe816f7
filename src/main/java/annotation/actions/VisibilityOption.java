package annotation.actions;

/**
 * When a component over an image display is shown.
 */
public enum VisibilityOption {
    SHOW_ALWAYS, SHOW_ON_AT_CORNER, HIDE_ON_MOUSE_OVER
}
