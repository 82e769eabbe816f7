package base;

import annotation.actions.SlideLoadable;

import com.quatetix.mscope.common.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Loads what a slide has once for all its users: {@link #load} makes the slide's holder on first use,
 * {@link #release} destroys it when its last user lets it go.
 *
 * @param <K> key of the slide
 * @param <L> type of the models a holder keeps
 * @param <C> what the models are used as
 * @param <S> what {@link #load} gives out
 */
public abstract class AbstractSlideLoader<K, L, C, S> implements Disposable {

    private final Map<K, SlideLoadable<K, L, C, S>> holders = new LinkedHashMap<K, SlideLoadable<K, L, C, S>>();
    private final Map<K, Integer> users = new LinkedHashMap<K, Integer>();

    /** Makes the holder of a slide, and starts its loading. */
    public abstract SlideLoadable<K, L, C, S> createHolder(K context);

    /** Whether the models given out are those of a holder. */
    protected abstract boolean matchesSelection(C selection, L models);

    /** The models of the slide, loaded on first use. */
    @SuppressWarnings("unchecked")
    public synchronized S load(K context) {
        SlideLoadable<K, L, C, S> holder = holders.get(context);
        if (holder == null) {
            holder = createHolder(context);
            holders.put(context, holder);
        }
        users.merge(context, 1, Integer::sum);
        return (S) holder.getSlideObject();
    }

    /** Lets the models go; the last user's release destroys them. */
    @SuppressWarnings("unchecked")
    public synchronized void release(C selection) {
        for (Map.Entry<K, SlideLoadable<K, L, C, S>> entry : holders.entrySet()) {
            if (matchesSelection(selection, (L) entry.getValue().getSlideObject())) {
                K key = entry.getKey();
                if (users.merge(key, -1, Integer::sum) <= 0) {
                    users.remove(key);
                    holders.remove(key).destroy();
                }
                return;
            }
        }
    }

    /** Whether the models of a slide in use match. */
    @SuppressWarnings("unchecked")
    public synchronized boolean anyMatch(Predicate<C> predicate) {
        for (SlideLoadable<K, L, C, S> holder : holders.values()) {
            if (predicate.test((C) holder.getSlideObject())) {
                return true;
            }
        }
        return false;
    }

    public synchronized void destroy() {
        List<SlideLoadable<K, L, C, S>> all = new ArrayList<SlideLoadable<K, L, C, S>>(holders.values());
        holders.clear();
        users.clear();
        for (SlideLoadable<K, L, C, S> holder : all) {
            holder.destroy();
        }
    }
}
