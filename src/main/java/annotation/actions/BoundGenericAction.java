/*
 * Forwards dispatch(fileSet, category) to the ActionDispatcher bound for a ParamKey. That is the
 * base-class delegate if it is not ActionDispatcher.EMPTY, otherwise the parent registry's
 * resolution of the same key, otherwise EMPTY. key() returns that ParamKey, which compiles only
 * because ParamKey is an ActionKey.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

import core.ParamKey;

class BoundGenericAction<T> extends BoundActionBase<ActionDispatcher<T>> implements ActionDispatcher<T> {
    private final ParamKey<T, ?> descriptor;
    final BoundActionRegistry outer;

    private BoundGenericAction(final BoundActionRegistry theOuter, final ParamKey<T, ?> descriptor) {
        super(theOuter, ActionDispatcher.EMPTY);
        outer = theOuter;
        this.descriptor = descriptor;
    }

    public void dispatch(final T fileSet, final String category) {
        resolveGenericAction().dispatch(fileSet, category);
    }

    public ParamKey<T, ?> genericKey() {
        return descriptor;
    }

    public ActionDispatcher<T> self() {
        return this;
    }

    /**
     * Resolution runs on every dispatch rather than being cached, so each call sees the delegate
     * and parent as they are at that moment. EMPTY is matched by reference identity.
     */
    protected ActionDispatcher<T> resolveGenericAction() {
        final ActionDispatcher<T> result = getDelegate();
        if (result != ActionDispatcher.EMPTY) {
            return result;
        }
        final BoundActionRegistry ctx = outer.getParent();
        if (ctx != null) {
            return ctx.resolve(descriptor);
        }
        return ActionDispatcher.EMPTY;
    }

    protected ActionEvent2 resolveTarget() {
        return resolveGenericAction();
    }

    public ActionKey key() {
        return genericKey();
    }
}
