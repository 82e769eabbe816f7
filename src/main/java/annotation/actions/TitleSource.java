package annotation.actions;

/**
 * The title of a group of a component's tools.
 */
public interface TitleSource {
}
