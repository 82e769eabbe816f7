/*
 * Builds an action whose command asks the user for a file through the dialog, then creates and
 * runs the export factory's action for that file and the triggering source. Any exception from
 * creating or running the export goes to the notifier instead of up to the caller.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.event.FailureNotifier;
import com.quatetix.mscope.commonviewer.common.view.FileChooserDialog;

import java.io.File;

/**
 * Exports to a file the user chooses; a failure is told on the event bus.
 *
 * @param <E> enum of the actions
 */
class ExportAction2<E> extends AbstractAction<E> {

    ExportAction2(ActionKey<E> key, final FileChooserDialog dialog, final ActionFactory<File> export,
            final FailureNotifier notifier, ActionCondition... conditions) {
        super(key, new ActionHandler() {
            public ActionCommand handle(final String source) {
                return new ActionCommand() {
                    public void execute() {
                        File file = dialog.choose();
                        // A null file means the user chose none, and nothing is exported.
                        if (file != null) {
                            try {
                                export.createAction(file, source).execute();
                            } catch (Exception e) {
                                notifier.fail(e);
                            }
                        }
                    }
                };
            }
        }, conditions);
    }
}
