package annotation.actions;

/**
 * Referenced property for an {@link Object}'s attached {@link SlideLevel} and {@link SlideBounds}.
 */
public interface SlideBound {

    /**
     * Returns the attached {@link SlideLevel}.
     *
     * @return a {@link SlideLevel} type.
     */
    SlideLevel getLevel();

    /**
     * Returns the attached {@link SlideBounds}.
     *
     * @return a {@link SlideBounds} type.
     */
    SlideBounds getBounds();

}
