package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.GenericAction;
import com.quatetix.mscope.commonviewer.common.actionng.GenericActionKey;

class ScopedGenericAction<T> extends ScopedActionBase implements GenericAction<T> {
    private final ScopedGenericActionKey descriptor;
    final ScopedActionRegistry outer;

    private ScopedGenericAction(final ScopedActionRegistry theOuter, final ScopedGenericActionKey descriptor) {
        super(theOuter);
        outer = theOuter;
        this.descriptor = descriptor;
    }

    public void perform(final T fileSet, final String category) {
        resolveGenericAction().perform(fileSet, category);
    }

    public GenericActionKey<T> genericKey() {
        return descriptor;
    }

    protected GenericAction<T> resolveGenericAction() {
        final ActionScope ctx = (ActionScope) outer.getScope();
        if (ctx != null) {
            return ctx.resolve(descriptor);
        }
        return GenericAction.NONE;
    }

    protected ActionEvent2 resolveTarget() {
        return resolveGenericAction();
    }

    public ActionKey key() {
        return genericKey();
    }
}
