package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.FileActionKey;

class ScopedFileAction extends ScopedActionBase implements Action {
    private final ScopedFileActionKey descriptor;
    final ScopedActionRegistry outer;

    private ScopedFileAction(final ScopedActionRegistry theOuter, final ScopedFileActionKey descriptor) {
        super(theOuter);
        outer = theOuter;
        this.descriptor = descriptor;
    }

    public void perform(final String path) {
        resolveFileAction().perform(path);
    }

    public FileActionKey fileKey() {
        return descriptor;
    }

    protected com.quatetix.mscope.commonviewer.common.actionng.Action resolveFileAction() {
        final ActionScope ctx = (ActionScope) outer.getScope();
        if (ctx != null) {
            return ctx.resolve(descriptor);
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
