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

    public void destroy() {
        listeners.destroy();
    }

    public void addListener(final SlideSetObserver<ActionEvent2> listener) {
        listeners.add(listener);
    }

    public void removeListener(final SlideSetObserver<ActionEvent2> listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        listeners.fire(this);
    }

    public boolean isEnabled() {
        return resolveTarget().isEnabled();
    }

    public boolean isEnabledFor(final String scope) {
        return resolveTarget().isEnabledFor(scope);
    }

    public String getLabel() {
        return resolveTarget().getLabel();
    }

    public String getLabelFor(final String scope) {
        return resolveTarget().getLabelFor(scope);
    }

    protected abstract ActionEvent2 resolveTarget();
}
