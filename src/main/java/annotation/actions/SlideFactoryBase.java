package annotation.actions;

import com.quatetix.mscope.common.Disposable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads slides by key and shares each loaded slide among those who acquire its key; the loading of a slide is
 * destroyed when the last of them releases it.
 *
 * @param <K> the key
 * @param <L> the slide object a loading holds
 * @param <V> the value handed out
 */
public abstract class SlideFactoryBase<K, L, V> implements Lookup<K, V>, Disposable {

    private final Map<K, Entry> entries = new LinkedHashMap<K, Entry>();

    private class Entry {
        final SlideLoadable<K, L, V, V> loadable;
        int users;

        Entry(SlideLoadable<K, L, V, V> loadable) {
            this.loadable = loadable;
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized V acquire(K key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(createLoader(key));
            entries.put(key, entry);
            onCreated(entry.loadable);
        }
        entry.users++;
        return (V) entry.loadable.getSlideObject();
    }

    @SuppressWarnings("unchecked")
    public synchronized void release(V value) {
        for (Iterator<Entry> it = entries.values().iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            if (isSame(value, (L) entry.loadable.getSlideObject()) && --entry.users == 0) {
                it.remove();
                entry.loadable.destroy();
                return;
            }
        }
    }

    public synchronized void destroy() {
        for (Entry entry : entries.values()) {
            entry.loadable.destroy();
        }
        entries.clear();
    }

    protected abstract boolean isSame(V value, L loaded);

    public abstract SlideLoadable<K, L, V, V> createLoader(K key);

    protected abstract void onCreated(SlideLoadable<K, L, V, V> loadable);
}
