/*
 * Keeps the active scope as an observable property. It starts at the owner scope and takes the
 * next scope on each switch, while link, unlink and beforeSwitch change nothing.
 */
package core;

import annotation.actions.MutableProperty;
import annotation.actions.Observable2;

import com.quatetix.mscope.commonviewer.common.basic.ContextKey;

/**
 * Follows the active scope.
 *
 * @param <K> type of the scope keys
 */
public class SelectionChannel<K extends ContextKey> implements Selection, ScopedBinding<K, ContextKey> {
    private final MutableProperty<ContextKey> selected;

    public SelectionChannel(K owner) {
        selected = new MutableProperty<ContextKey>(owner);
    }

    public Observable2<ContextKey> getSelected() {
        return selected;
    }

    public void link(K source, K destination) {
    }

    public void unlink(K source, K destination) {
    }

    public void beforeSwitch(K next) {
    }

    public void switchTo(K previous, K next) {
        // Listeners of getSelected hear the new key here, once the switch reaches this listener.
        selected.set(next);
    }

    public void destroy() {
        selected.destroy();
    }
}
