/*
 * Forwards file actions, identified by an ActionKey, to whichever Action is bound. That is the
 * base-class delegate when it is not the Action.EMPTY placeholder, otherwise the parent registry's
 * binding for the same key, otherwise EMPTY.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

class BoundFileAction extends BoundActionBase<Action> implements Action {
    private final ActionKey descriptor;
    final BoundActionRegistry outer;

    private BoundFileAction(final BoundActionRegistry theOuter, final ActionKey descriptor) {
        super(theOuter, Action.EMPTY);
        outer = theOuter;
        this.descriptor = descriptor;
    }

    public void perform(final String path) {
        resolveFileAction().perform(path);
    }

    public ActionKey fileKey() {
        return descriptor;
    }

    public Action self() {
        return this;
    }

    /**
     * EMPTY is detected by reference identity. When the registry has no parent, the chain ends
     * with the EMPTY placeholder rather than null.
     */
    protected Action resolveFileAction() {
        final Action result = getDelegate();
        if (result != Action.EMPTY) {
            return result;
        }
        final BoundActionRegistry ctx = outer.getParent();
        if (ctx != null) {
            return ctx.resolve(descriptor);
        }
        return Action.EMPTY;
    }

    protected ActionEvent2 resolveTarget() {
        return resolveFileAction();
    }

    public ActionKey key() {
        return fileKey();
    }
}
