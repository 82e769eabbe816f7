/*
 * Assembles the set of save-state actions from the file and remote savers and loaders. Each saver
 * or loader is wrapped in a binding under its SaveStateAction key. The "user" actions pair a
 * result provider with one of those bindings, so the argument can be obtained from the provider
 * instead of being passed in directly. The three remote actions share a condition that depends on
 * whether a real viewer state API was supplied.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.ResultProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateApi;
import com.quatetix.mscope.viewer.component.savestate.SaveStateAction;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateSnapshot;
import com.quatetix.mscope.viewer.context.application.impl.ThumbnailSource;
import com.quatetix.mscope.viewer.context.application.impl.ViewerState;

import framework.ConstantCondition;

import java.io.File;

/**
 * Factory to build an ActionSet with all SaveState-related actions.
 */
public class SaveStateActionFactory extends ActionSet<SaveStateAction> {

    /**
     * Private, so instances come only from create; the set owns no resources, hence
     * Disposable.NONE.
     */
    private SaveStateActionFactory(ActionEntry<SaveStateAction>... entries) {
        super(Disposable.NONE, entries);
    }

    /**
     * The two dispatchers serve different roles: resultContextProvider hands the current state to
     * a callback for saving, while contextDispatcher pushes a loaded state into the viewer.
     */
    public static ActionSet<SaveStateAction> create(ActionDispatcher<ResultCallback<ViewerState>> resultContextProvider,
                                                    ActionDispatcher<ViewerState> contextDispatcher,
                                                    ObservableCollection<ThumbnailSource> thumbnailSource,
                                                    ViewerStateApi viewerStateApi,
                                                    ResultProvider<Triple<File, String, String>> fileSaveProvider,
                                                    ResultProvider<File> fileLoadProvider,
                                                    ResultProvider<Triple<Integer, String, String>> remoteSaveProvider,
                                                    Callback<ViewerStateSnapshot> saveStateStore,
                                                    EventBus eventBus) {
        // The condition is fixed here, when the set is built: passing the NO_VIEWER_STATE_API
        // sentinel disables all three remote actions for the life of this set.
        ActionCondition noApiCondition = new ConstantCondition(viewerStateApi != ViewerStateApi.NO_VIEWER_STATE_API);
        // This binding takes an explicit file-and-strings triple; the user-facing file save below
        // reuses it with arguments from fileSaveProvider.
        ActionEntry<SaveStateAction> openFileSaveDialog = new FactoryActionBinding<Triple<File, String, String>, SaveStateAction>(
                SaveStateAction.saveStateToFileAction, new FileViewerStateSaver(resultContextProvider, thumbnailSource, eventBus));
        ActionEntry<SaveStateAction> openFileLoadDialog = new FactoryActionBinding<File, SaveStateAction>(
                SaveStateAction.loadStateFromFileAction, new FileViewerStateLoader(contextDispatcher, saveStateStore, eventBus));
        // Kept in a variable because saveStateUserAction below binds remoteSaveProvider to this
        // same entry.
        ActionEntry<SaveStateAction> openRemoteSaveDialog = new FactoryActionBinding<Triple<Integer, String, String>, SaveStateAction>(
                SaveStateAction.saveStateAction, new RemoteViewerStateSaver(viewerStateApi, resultContextProvider, thumbnailSource, saveStateStore, eventBus), noApiCondition);
        // Seven entries in total: remote save, remote load and the user-driven remote save carry
        // noApiCondition, while the four file actions have no condition.
        return new SaveStateActionFactory(openRemoteSaveDialog,
                new FactoryActionBinding<Integer, SaveStateAction>(SaveStateAction.loadStateAction, new RemoteViewerStateLoader(viewerStateApi, contextDispatcher, saveStateStore, eventBus), noApiCondition),
                new AbstractAction<SaveStateAction>(SaveStateAction.saveStateUserAction, new BoundActionProvider<Void, Triple<Integer, String, String>>(remoteSaveProvider, openRemoteSaveDialog), noApiCondition),
                openFileSaveDialog,
                openFileLoadDialog,
                new AbstractAction<SaveStateAction>(SaveStateAction.saveStateToUserFileAction, new BoundActionProvider<Void, Triple<File, String, String>>(fileSaveProvider, openFileSaveDialog)),
                new AbstractAction<SaveStateAction>(SaveStateAction.loadStateFromUserFileAction, new BoundActionProvider<Void, File>(fileLoadProvider, openFileLoadDialog)));
    }
}
