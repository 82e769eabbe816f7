/*
 * Action proxy that looks up, on every call, the Action that its registry's current scope holds
 * for its key. perform and the queries therefore follow scope changes without re-registration.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

class ScopedFileAction extends ScopedActionBase implements Action {
    private final ActionKey descriptor;
    /**
     * Holds the same registry as the base class's outer field, which it shadows.
     */
    final ScopedActionRegistry outer;

    private ScopedFileAction(final ScopedActionRegistry theOuter, final ActionKey descriptor) {
        super(theOuter);
        outer = theOuter;
        this.descriptor = descriptor;
    }

    public void perform(final String path) {
        resolveFileAction().perform(path);
    }

    public ActionKey fileKey() {
        return descriptor;
    }

    /**
     * With no scope, the empty action is used. The scope is cast to ActionSet, so any non-null
     * scope must be an ActionSet.
     */
    protected com.quatetix.mscope.commonviewer.common.actionng.Action resolveFileAction() {
        final ActionSet ctx = (ActionSet) outer.getScope();
        if (ctx != null) {
            return ctx.getAction(descriptor);
        }
        return com.quatetix.mscope.commonviewer.common.actionng.Action.EMPTY;
    }

    protected ActionEvent2 resolveTarget() {
        return resolveFileAction();
    }

    public ActionKey key() {
        return fileKey();
    }
}
