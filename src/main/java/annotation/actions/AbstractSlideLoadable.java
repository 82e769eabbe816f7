package annotation.actions;

/**
 * Counts the users of a cache entry, opening its resource for the first one.
 */
public abstract class AbstractSlideLoadable<K, R, T, U> implements SlideLoadable<K, R, T, U> {

    private final K key;

    private R resource;

    private int users;

    protected AbstractSlideLoadable(K key) {
        this.key = key;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized U acquire() {
        if (users++ == 0) {
            resource = open();
        }
        return (U) resource;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T release() {
        users--;
        return (T) resource;
    }

    @Override
    public synchronized boolean isInUse() {
        return users > 0;
    }

    @Override
    public R getResource() {
        return resource;
    }

    @Override
    public void destroy() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " { " + key + ", users: " + users + " }";
    }
}
