package annotation.actions;

/**
 * Something loaded for a slide and kept while in use, such as an entry of a {@link SlideLoadableCache}.
 *
 * @param <K> the key it is loaded for
 * @param <R> what it loads
 * @param <T> what is handed back to it
 * @param <U> what it hands out
 */
public interface SlideLoadable<K, R, T, U> {

    /** Frees what it holds, for good. */
    void destroy();
}
