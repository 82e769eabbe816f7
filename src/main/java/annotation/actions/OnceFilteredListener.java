/*
 * Listener that waits for the first value that passes a filter, hands that value to a callback and
 * then detaches itself from the source.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;

import java.util.concurrent.atomic.AtomicBoolean;

final class OnceFilteredListener implements ValueListener<Object> {
    final com.quatetix.mscope.common.Filter filter;
    /**
     * Shared flag. getAndSet lets only the first matching value reach the callback, even when
     * values arrive concurrently or other listeners share the same flag.
     */
    final AtomicBoolean fired;
    final ResultCallback callback;
    final Observable2 source;

    OnceFilteredListener(final com.quatetix.mscope.common.Filter filter, final AtomicBoolean fired, final ResultCallback callback, final Observable2 source) {
        this.filter = filter;
        this.fired = fired;
        this.callback = callback;
        this.source = source;
    }

    // look for the item we want
    public void valueChanged(final Observable2 observable, final Object value) {
        if (filter.accept(value)) {
            if (!fired.getAndSet(true)) {
                callback.onResult(value);
                // Removal happens after the callback, so a callback that throws leaves the
                // listener registered, but fired stays true and blocks any further delivery.
                source.removeListener(this);
            }
        }
    }
}
