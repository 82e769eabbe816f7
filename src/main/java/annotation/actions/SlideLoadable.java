package annotation.actions;

/**
 * An entry of a {@link SlideLoadableCache}: a resource opened for its first user and
 * shared by all until the last of them has released it.
 *
 * @param <K> the key the entry is made for
 * @param <R> the resource it opens
 * @param <T> what releasing it hands back
 * @param <U> what taking it into use hands out
 */
public interface SlideLoadable<K, R, T, U> {

    /** Opens the resource. */
    R open();

    /** Takes the entry into use, opening the resource for its first user. */
    U acquire();

    /** Gives up one use of the entry. */
    T release();

    boolean isInUse();

    /** The resource, once opened. */
    R getResource();

    /** Closes the resource for good. */
    void destroy();
}
