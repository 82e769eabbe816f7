package annotation.actions;

/**
 * Provides slides; a {@link SlideContainer} is one.
 */
public interface SlideProvider {
}
