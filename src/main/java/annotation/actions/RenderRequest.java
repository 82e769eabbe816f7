package annotation.actions;

/**
 * A filter applied to the image when it is rendered.
 */
public interface RenderRequest {
}
