package annotation.actions;

/**
 * An entry of a {@link SlideLoadableCache}: a resource opened for its first user and shared by
 * all until the last of them has released it.
 */
public abstract class AbstractSlideLoadable<K, R, T, U> implements SlideLoadable<K, R, T, U> {

    private final K key;

    private R resource;

    private int users;

    protected AbstractSlideLoadable(K key) {
        this.key = key;
    }

    /** Opens the resource. */
    public abstract R open();

    /** Takes the entry into use, opening the resource for its first user. */
    @SuppressWarnings("unchecked")
    public synchronized U acquire() {
        if (users++ == 0) {
            resource = open();
        }
        return (U) resource;
    }

    /** Gives up one use of the entry. */
    @SuppressWarnings("unchecked")
    public synchronized T release() {
        users--;
        return (T) resource;
    }

    public synchronized boolean isInUse() {
        return users > 0;
    }

    /** The resource, once opened. */
    public R getResource() {
        return resource;
    }

    @Override
    public Object getSlideObject() {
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
