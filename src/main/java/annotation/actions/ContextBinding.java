package annotation.actions;

import com.quatetix.mscope.common.Overlay;

import core.ScopedValue;

/**
 * A value per context that each context may be given: a context shows the value given to it, or, while it follows
 * another context (a window its active image view, the application its active window), the value of that one.
 *
 * @param <K> type of the contexts
 * @param <V> type of the value
 */
public interface ContextBinding<K, V> extends ScopedValue<K, V> {

    /**
     * Gives the context the value while the overlay stays.
     */
    Overlay bind(K scope, V value);
}
