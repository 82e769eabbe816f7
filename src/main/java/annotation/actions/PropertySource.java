package annotation.actions;

/**
 * A source of properties that a {@link SlideFilter} accepts or rejects.
 */
public interface PropertySource {
}
