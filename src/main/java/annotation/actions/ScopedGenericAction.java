/*
 * Dispatcher proxy that asks its registry's current scope, on every call, for the dispatcher held
 * under its ParamKey. dispatch and the enabled and tooltip queries go to that dispatcher, or to
 * the EMPTY dispatcher when there is no scope.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

import core.ParamKey;

class ScopedGenericAction<T> extends ScopedActionBase implements ActionDispatcher<T> {
    /**
     * Stored as a raw type, so genericKey returns it as ParamKey<T, ?> through an unchecked
     * conversion.
     */
    private final ParamKey descriptor;
    final ScopedActionRegistry outer;

    private ScopedGenericAction(final ScopedActionRegistry theOuter, final ParamKey descriptor) {
        super(theOuter);
        outer = theOuter;
        this.descriptor = descriptor;
    }

    public void dispatch(final T fileSet, final String category) {
        resolveGenericAction().dispatch(fileSet, category);
    }

    public ParamKey<T, ?> genericKey() {
        return descriptor;
    }

    /**
     * The scope is cast to ActionSet, so any non-null scope must be an ActionSet.
     */
    protected ActionDispatcher<T> resolveGenericAction() {
        final ActionSet ctx = (ActionSet) outer.getScope();
        if (ctx != null) {
            return ctx.getDispatcher(descriptor);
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
