package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.GenericAction;
import com.quatetix.mscope.commonviewer.common.actionng.GenericActionKey;

class BoundGenericAction<T> extends BoundActionBase<GenericAction<T>> implements GenericAction<T> {
    private final GenericActionKey<T> descriptor;
    final BoundActionRegistry outer;

    private BoundGenericAction(final BoundActionRegistry theOuter, final GenericActionKey<T> descriptor) {
        super(theOuter, GenericAction.NONE);
        outer = theOuter;
        this.descriptor = descriptor;
    }

    public void perform(final T fileSet, final String category) {
        resolveGenericAction().perform(fileSet, category);
    }

    public GenericActionKey<T> genericKey() {
        return descriptor;
    }

    public GenericAction<T> self() {
        return this;
    }

    protected GenericAction<T> resolveGenericAction() {
        final GenericAction<T> result = getDelegate();
        if (result != GenericAction.NONE) {
            return result;
        }
        final BoundActionRegistry ctx = (BoundActionRegistry) outer.getParent();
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
