package annotation.actions;

/**
 * Keeps slides registered; a {@link SlideContainer} is one.
 */
public interface SlideRegistry {
}
