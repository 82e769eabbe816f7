/*
 * Builds commands that store the current viewer state through the remote viewer state API. On
 * execute, the command asks the dispatcher for the current viewer state through a callback. The
 * callback builds a remote state from the triple's id and two strings, a JPEG thumbnail, and the
 * current zoom, rotation and centre. It saves that state, stores a local snapshot of what the API
 * returned, and reports the outcome on the "savestate" channel. Any exception in this sequence
 * becomes an error message rather than escaping the callback.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerState;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateApi;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateImpl;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateSnapshot;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateSnapshotImpl;
import com.quatetix.mscope.viewer.context.application.impl.ThumbnailSource;

import java.util.Date;

/**
 * Provides the logic to store viewer states remotely.
 */
class RemoteViewerStateSaver implements ActionFactory<Triple<Integer, String, String>> {

    private final ViewerStateApi viewerStateApi;
    private final ActionDispatcher<ResultCallback<com.quatetix.mscope.viewer.context.application.impl.ViewerState>> contextProvider;
    private final ObservableCollection<ThumbnailSource> thumbnailSource;
    private final Callback<ViewerStateSnapshot> saveStateStore;
    private final EventBus eventBus;

    RemoteViewerStateSaver(ViewerStateApi viewerStateApi, ActionDispatcher<ResultCallback<com.quatetix.mscope.viewer.context.application.impl.ViewerState>> contextProvider, ObservableCollection<ThumbnailSource> thumbnailSource, Callback<ViewerStateSnapshot> saveStateStore, EventBus eventBus) {
        this.viewerStateApi = viewerStateApi;
        this.contextProvider = contextProvider;
        this.thumbnailSource = thumbnailSource;
        this.saveStateStore = saveStateStore;
        this.eventBus = eventBus;
    }

    @Override
    public ActionCommand createAction(final Triple<Integer, String, String> triple, final String source) {
        return new ActionCommand() {
            @Override
            public void execute() throws Exception {
                // The save runs only when the dispatcher delivers the current state to this
                // callback.
                contextProvider.dispatch(new ResultCallback<com.quatetix.mscope.viewer.context.application.impl.ViewerState>() {
                    @Override
                    public void onResult(com.quatetix.mscope.viewer.context.application.impl.ViewerState context) {
                        try {
                            // The integer in triple.first is handed to the API unchanged, together
                            // with the two strings, the thumbnail bytes and four fields copied
                            // from the live context.
                            ViewerState state = viewerStateApi.saveViewerState(new ViewerStateImpl(triple.first, triple.second, triple.third,
                                    ThumbnailEncoder.encodeThumbnail(thumbnailSource),
                                    context.getZoom(), context.getRotation(), context.getCenterX(), context.getCenterY()));
                            // The snapshot is built from the state returned by the API, not from
                            // the input triple, so it carries whatever id and dates the server
                            // assigned.
                            saveStateStore.accept(toSaveState(state));
                            eventBus.info("savestate", MessageBundle.getString("viewer.savestate.remote.save.success", state.getTitle()));
                        } catch (Exception e) {
                            eventBus.error("savestate", MessageBundle.getString("viewer.savestate.remote.save.failure", triple.second, e.getLocalizedMessage()));
                        }
                    }
                }, source);
            }
        };
    }

    /**
     * Maps a null result and the NO_VIEWER_STATE sentinel to ViewerStateSnapshot.EMPTY; any other
     * state is copied field by field, with its dates read as epoch milliseconds.
     */
    private static ViewerStateSnapshot toSaveState(ViewerState state) {
        if (state == ViewerState.NO_VIEWER_STATE || state == null) {
            return ViewerStateSnapshot.EMPTY;
        } else {
            return new ViewerStateSnapshotImpl(state.getId(), state.getTitle(), state.getDescription(), new Date(state.getCreationDate()), new Date(state.getModificationDate()));
        }
    }

}
