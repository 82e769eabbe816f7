package annotation.actions;

/**
 * Provides an {@link Iterable} of {@link SlideTarget} instances.
 */
public interface SlideIterable<T extends SlideTarget> {

    /**
     * Returns the targets of this instance.
     *
     * @return an {@link Iterable} {@link SlideTarget}.
     */
    Iterable<T> getTargets();

}
