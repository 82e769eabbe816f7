package annotation.actions;

/**
 * A pool that opens images by key and hands them out counted, so that several users
 * share one open image; each image checked out is given back with {@link #release}.
 *
 * @param <K> the key an image is opened from (its file)
 * @param <V> the images the pool holds
 * @param <R> the images handed out
 */
public interface ImagePool<K, V, R> {

	R checkOut(K key);

	void release(Object image);

	boolean addPoolListener(PoolListener<V> listener);
}
