/*
 * Base for actions bound to a BoundActionRegistry. It wraps a delegate of type T through
 * DelegatingObservable and forwards enabled-state and tooltip queries to the target that a
 * subclass resolves. The view methods return this, so the inherited observable code uses the same
 * object as both listener and source.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;

abstract class BoundActionBase<T extends ActionEvent2> extends DelegatingObservable<T, ActionEvent2>
        implements SlideSetObserver<ActionEvent2>, Disposable, ActionEvent2 {

    final BoundActionRegistry outer;

    protected BoundActionBase(final BoundActionRegistry ctx, final T defaultValue) {
        super(defaultValue);
        outer = ctx;
    }

    public boolean isEnabled(final String scope) {
        return resolveTarget().isEnabled(scope);
    }

    public String getToolTipText(final String scope) {
        return resolveTarget().getToolTipText(scope);
    }

    protected SlideSetObserver<ActionEvent2> listenerView() {
        return this;
    }

    protected ActionEvent2 selfView() {
        return this;
    }

    /**
     * Called on every isEnabled and getToolTipText query, so each answer follows the current
     * delegate without caching.
     */
    protected abstract ActionEvent2 resolveTarget();

    public void update() {
        super.update();
    }

    protected Object selfRef() {
        return selfView();
    }

    protected Object listenerRef() {
        return listenerView();
    }
}
