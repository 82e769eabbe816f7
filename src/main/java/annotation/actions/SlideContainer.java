package annotation.actions;

/**
 * Combines {@link SlideProvider} and {@link SlideRegistry}.
 */
public interface SlideContainer
        extends
        SlideProvider,
        SlideRegistry {
}
