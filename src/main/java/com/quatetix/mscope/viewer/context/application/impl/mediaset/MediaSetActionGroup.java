/*
 * Builds the action set for media set loading: a load action bound to a factory that takes a
 * MediaSetKind, and a refresh action built with the same factory and shared request state.
 * buildActionGroup creates one MediaSetLoadFactory for both actions, so they share one client,
 * result callback, failure reporter and executor. Any load failure is turned into a single
 * localized error report tagged with the viewer component id.
 */
package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import annotation.actions.AbstractAction;
import annotation.actions.ActionEntry;
import annotation.actions.ActionSet;
import annotation.actions.Callback;
import actions.ErrorReporter;
import annotation.actions.FactoryActionBinding;
import actions.KindCallback;
import annotation.actions.MediaSetCatalog;
import actions.MediaSetKind;
import annotation.actions.MessageBundle;
import actions.ReloadAction;
import annotation.actions.TaskSink;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;

import java.net.URL;

class MediaSetActionGroup extends ActionSet<MediaSetAction> {
    /**
     * Adapts a failed load into an ErrorReporter call; the failing executable is not inspected, so
     * every failure produces the same message and only the exception differs.
     */
    private static class MediaSetFailureReporter implements FailureHandler {
        private final ErrorReporter reporter;

        private MediaSetFailureReporter(ErrorReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public void handleFailure(ProcessExecutable executable, Exception ex) {
            reporter.reportError(MessageBundle.getString("viewer.mediaset.error.failedtoload"),
                    MediaSetViewerFactory.COMP_ID, ex);
        }
    }


    private MediaSetActionGroup(ActionEntry<MediaSetAction>... actions) {
        super(Disposable.NONE, actions);
    }


    static ActionSet<MediaSetAction> buildActionGroup(MediaSetKind kind, Callback<MediaSetCatalog> resultState,
            URL mediaCommUrl, MediaChannel mediaCommClientFactory,
            ErrorReporter errorReporter, TaskSink executor) {

        // Starts at the given kind and is shared by the load factory, which records each requested
        // kind in it, and by the refresh action.
        Callback<MediaSetKind> requestState = new KindCallback(kind);
        // One client per action group, created for the given URL under the name MediaSet.
        SimpleMediaCommClient client = mediaCommClientFactory.createClient(mediaCommUrl, "MediaSet");
        MediaSetLoadFactory actionFactory = new MediaSetLoadFactory(requestState, resultState,
                client, new MediaSetFailureReporter(errorReporter), executor);
        return new MediaSetActionGroup(
                new FactoryActionBinding<MediaSetKind, MediaSetAction>(MediaSetAction.loadAction, actionFactory),
                new AbstractAction<MediaSetAction>(MediaSetAction.refreshAction, new ReloadAction(actionFactory,
                        requestState))
                );
    }
}
