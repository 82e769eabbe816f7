package annotation.actions;

/**
 * A {@link SlideBound} that can be moved to another level or bounds.
 *
 * @param <T> The type returned for the moved instance
 */
public interface SlideTarget<T extends SlideTarget> extends SlideBound {
	T atLevel(SlideLevel level);
	T atBounds(SlideBounds bounds);
}
