/*
 * Turns a chosen file into a command that restores a saved viewer state from it. On execute, the
 * file's bytes are deserialized into two strings and a viewer state. A snapshot built from the two
 * strings and the file's last-modified time is stored, and then the state is dispatched to the
 * viewer under the caller's source. An IOException is reported on the event bus's "savestate"
 * channel instead of leaving execute.
 */
package annotation.actions;

import com.quatetix.mscope.common.util.FileSearch;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.viewer.component.savestate.SaveStateSerializer;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateSnapshot;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateSnapshotImpl;
import com.quatetix.mscope.viewer.context.application.impl.ViewerState;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Provides the logic and encoding knowledge to load files.
 */
class FileViewerStateLoader implements ActionFactory<File> {

    private final ActionDispatcher<ViewerState> contextProvider;
    private final Callback<ViewerStateSnapshot> saveStateStore;
    private final EventBus eventBus;

    FileViewerStateLoader(ActionDispatcher<ViewerState> contextProvider, Callback<ViewerStateSnapshot> saveStateStore, EventBus eventBus) {
        this.contextProvider = contextProvider;
        this.saveStateStore = saveStateStore;
        this.eventBus = eventBus;
    }

    @Override
    public ActionCommand createAction(final File file, final String source) {
        // Reading and decoding are deferred to execute, so creating the command neither touches
        // the file nor validates it.
        return new ActionCommand() {
            @Override
            public void execute() throws Exception {
                try {
                    Triple<String, String, ViewerState> triple = SaveStateSerializer.deserializeViewerState(FileSearch.readBytes(file));
                    // The snapshot is stored before the state is dispatched, so listeners reacting
                    // to the dispatch already see the new snapshot.
                    saveStateStore.accept(new ViewerStateSnapshotImpl(triple.first, triple.second, new Date(file.lastModified())));
                    contextProvider.dispatch(triple.third, source);
                } catch (IOException e) {
                    // Only IOException is handled here; any other exception from deserializing or
                    // dispatching propagates out of execute.
                    eventBus.error("savestate", MessageBundle.getString("viewer.savestate.file.load.failure", file.getPath()));
                }
            }
        };
    }

}
