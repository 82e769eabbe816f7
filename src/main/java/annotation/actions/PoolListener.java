package annotation.actions;

/**
 * Follows the images of an {@link ImagePool}.
 *
 * @param <V> the images of the pool
 */
public interface PoolListener<V> {
}
