/*
 * Builds commands that load a viewer state by numeric id from the remote viewer state API. The id
 * is checked when the command is created: a null or non-positive id reports an error at once and
 * yields a no-op command. A valid id defers the remote fetch to execute, which stores a snapshot
 * of the fetched state and then dispatches it, wrapped as a viewer context, to the viewer.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerState;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateApi;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateSnapshot;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateSnapshotImpl;
import com.quatetix.mscope.viewer.context.application.impl.ViewerStateContext;

import java.util.Date;

/**
 * Loads viewer states from the remote viewer state API.
 */
class RemoteViewerStateLoader implements ActionFactory<Integer> {

    private final ViewerStateApi viewerStateApi;
    private final ActionDispatcher<com.quatetix.mscope.viewer.context.application.impl.ViewerState> contextProvider;
    private final Callback<ViewerStateSnapshot> saveStateStore;
    private final EventBus eventBus;

    RemoteViewerStateLoader(ViewerStateApi viewerStateApi, ActionDispatcher<com.quatetix.mscope.viewer.context.application.impl.ViewerState> contextProvider, Callback<ViewerStateSnapshot> saveStateStore, EventBus eventBus) {
        this.viewerStateApi = viewerStateApi;
        this.contextProvider = contextProvider;
        this.saveStateStore = saveStateStore;
        this.eventBus = eventBus;
    }

    @Override
    public ActionCommand createAction(final Integer stateId, final String source) {
        // Example: null, 0 or -3 fail this check and 1 passes; invalid ids are rejected here
        // rather than sent to the API.
        if (stateId != null && stateId > 0) {
            return new ActionCommand() {
                @Override
                public void execute() throws Exception {
                    // The fetch runs synchronously inside execute, and its exceptions are not
                    // caught here, so they propagate to whoever runs the command.
                    ViewerState viewerState = viewerStateApi.getViewerState(stateId);
                    // The remote creation and modification dates are passed to the Date(long)
                    // constructor, so they are taken as milliseconds since the epoch.
                    saveStateStore.accept(new ViewerStateSnapshotImpl(viewerState.getId(), viewerState.getTitle(), viewerState.getDescription(),
                            new Date(viewerState.getCreationDate()), new Date(viewerState.getModificationDate())));
                    contextProvider.dispatch(new ViewerStateContext(viewerState), source);
                }
            };
        } else {
            // The error is raised when the action is created, before any command runs, and NO_OP
            // makes a later execute do nothing.
            eventBus.error("savestate", MessageBundle.getString("viewer.savestate.remote.load.error.invalid_id", stateId));
            return ActionCommand.NO_OP;
        }
    }

}
