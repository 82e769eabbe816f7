package annotation.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache of shared resources, one entry per descriptor of the keys asked for: an entry is
 * opened for its first user, and once its last user has released it, it waits for expiry
 * (see {@link #scheduleExpiry}) until it is taken into use again or evicted.
 *
 * @param <K> the key asked for
 * @param <D> the descriptor that tells entries apart
 * @param <R> the resource of an entry
 * @param <T> what releasing an entry hands back
 * @param <U> what checking out hands out
 */
public abstract class SlideLoadableCache<K, D, R, T, U> {

    private final Map<D, AbstractSlideLoadable<K, R, T, U>> entries = new HashMap<D, AbstractSlideLoadable<K, R, T, U>>();

    /** Makes the entry for a key, an {@link AbstractSlideLoadable}; it is not opened yet. */
    public abstract SlideLoadable<K, R, T, U> newEntry(K key);

    protected abstract D getImageDescriptor(K key);

    protected abstract boolean isSameResource(R existing, R returned);

    /** Called when the last user has released an entry. */
    protected abstract void scheduleExpiry(SlideLoadable<K, R, T, U> entry);

    /**
     * Takes the entry of a key into use, making it if there is none.
     */
    @SuppressWarnings("unchecked")
    public U checkOut(K key) {
        D descriptor = getImageDescriptor(key);
        AbstractSlideLoadable<K, R, T, U> entry;
        synchronized (this) {
            entry = entries.get(descriptor);
        }
        if (entry == null) {
            // made outside the lock: making it opens images, which may release entries
            AbstractSlideLoadable<K, R, T, U> made = (AbstractSlideLoadable<K, R, T, U>) newEntry(key);
            synchronized (this) {
                entry = entries.get(descriptor);
                if (entry == null) {
                    entries.put(descriptor, entry = made);
                }
            }
        }
        return entry.acquire();
    }

    /**
     * Gives up one use of the entry whose resource this is.
     */
    public void release(R resource) {
        AbstractSlideLoadable<K, R, T, U> found = null;
        synchronized (this) {
            for (AbstractSlideLoadable<K, R, T, U> entry : entries.values()) {
                if (isSameResource(entry.getResource(), resource)) {
                    found = entry;
                    break;
                }
            }
        }
        if (found != null) {
            found.release();
            if (!found.isInUse()) {
                scheduleExpiry(found);
            }
        }
    }

    /**
     * @return the entries no one uses, which wait for expiry
     */
    public synchronized Collection<SlideLoadable<K, R, T, U>> getEntries() {
        List<SlideLoadable<K, R, T, U>> idle = new ArrayList<SlideLoadable<K, R, T, U>>();
        for (AbstractSlideLoadable<K, R, T, U> entry : entries.values()) {
            if (!entry.isInUse()) {
                idle.add(entry);
            }
        }
        return idle;
    }

    /** Drops an entry from the cache and closes it. */
    public void evict(SlideLoadable<K, R, T, U> entry) {
        synchronized (this) {
            entries.values().remove(entry);
        }
        entry.destroy();
    }

    /** Evicts all entries. */
    public void destroy() {
        List<SlideLoadable<K, R, T, U>> all;
        synchronized (this) {
            all = new ArrayList<SlideLoadable<K, R, T, U>>(entries.values());
        }
        for (SlideLoadable<K, R, T, U> entry : all) {
            evict(entry);
        }
    }
}
