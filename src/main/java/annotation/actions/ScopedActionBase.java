/*
 * Base for actions resolved through a ScopedActionRegistry. It keeps its own observer list, fires
 * itself to those observers on notifyChanged, and forwards enabled-state and tooltip queries to
 * the target that a subclass resolves at call time.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;

abstract class ScopedActionBase implements Disposable, ActionEvent2 {
    private final ObserverList<ActionEvent2> listeners;
    final ScopedActionRegistry outer;

    ScopedActionBase(final ScopedActionRegistry ctx) {
        outer = ctx;
        listeners = new ObserverList<ActionEvent2>();
    }

    /**
     * Hands teardown to the observer list's destroy when the action is discarded.
     */
    public void destroy() {
        listeners.destroy();
    }

    public void addObserver(final SlideSetObserver<ActionEvent2> listener) {
        listeners.add(listener);
    }

    public void removeObserver(final SlideSetObserver<ActionEvent2> listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        listeners.fire(this);
    }

    public boolean isEnabled(final String scope) {
        return resolveTarget().isEnabled(scope);
    }

    public String getToolTipText(final String scope) {
        return resolveTarget().getToolTipText(scope);
    }

    protected abstract ActionEvent2 resolveTarget();
}
