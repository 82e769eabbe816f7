/*
 * Adds save and load state buttons to the viewer and can restore a stored state on reset. Each
 * SaveStateControls view builds a viewer-state API, a shared snapshot property and file and remote
 * dialogs, and passes them with the viewer's serialize and deserialize dispatchers to
 * SaveStateActionFactory. The resulting action set backs three buttons: save to file, load from
 * file and the plain save action. reset dispatches the load action for the initial state id when
 * it is positive. Without a usable API URL the view falls back to
 * ViewerStateApi.NO_VIEWER_STATE_API.
 */
package com.quatetix.mscope.viewer.component.savestate;

import annotation.actions.ActionSet;
import annotation.actions.MessageBundle;
import annotation.actions.MutableProperty;
import annotation.actions.SaveStateActionFactory;
import annotation.actions.ViewerContext;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateApi;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateApiMediaCommImpl;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.DefaultComponent;
import com.quatetix.mscope.viewer.component.savestate.view.LoadFileProvider;
import com.quatetix.mscope.viewer.component.savestate.view.ViewerStateRemoteSaveDialog;
import com.quatetix.mscope.viewer.component.savestate.view.ViewerStateSaveFileDialog;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;

import java.awt.Container;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.filechooser.FileFilter;

/**
 * This component is responsible for the save and load state buttons.
 */
public class SaveStateComponent extends BaseComponent2 {

    @Override
    public String getName() {
        return "savestate";
    }

    @Override
    public Component2 createComponent(ViewerContext f) {
        return new SaveStateControls(f, this);
    }

    /**
     * View holding the save and load state actions.
     */
    private class SaveStateControls extends DefaultComponent {

        private final ActionSet<SaveStateAction> stateActions;

        /**
         * Initial state id from the settings, read once at construction; null or a non-positive
         * value means reset loads nothing.
         */
        private final Integer savedSlot;

        private SaveStateControls(final ViewerContext f, ComponentContainer container) {
            super(container);
            ViewerStateApi api = createViewerStateApi(f);
            // The same property instance goes to both save dialogs and to the factory, so they all
            // share one snapshot value.
            MutableProperty snapshotFlag =
                    new MutableProperty(ViewerStateSnapshot.EMPTY);
            register(snapshotFlag);
            // The application's main window is handed to the remote save dialog.
            Container appContainer = ViewerApplication.getInstance().getMainWindow();

            stateActions = (ActionSet<SaveStateAction>) register(
                SaveStateActionFactory.create(
                        f.getDispatcher(ViewerAction.serializeTo),
                        f.getDispatcher(ViewerAction.deserialize),
                        f.getViewerModel(),
                        api,
                        new ViewerStateSaveFileDialog(
                            MessageBundle.getString(
                                    "viewer.savestate.file.save.title", new Object[0]
                            ),
                            snapshotFlag
                        ),
                        new LoadFileProvider(
                            MessageBundle.getString(
                                    "viewer.savestate.file.load.title", new Object[0]
                            ),stateFileFilter
                        ),
                        new ViewerStateRemoteSaveDialog(snapshotFlag, appContainer),
                        snapshotFlag,
                        f.getEventBus()
                )
            );
            register(f.addButton(
                    "savestatefile",
                    stateActions.getAction(SaveStateAction.saveStateToUserFileAction)
            ));
            register(f.addButton(
                    "loadstatefile",
                    stateActions.getAction(SaveStateAction.loadStateFromUserFileAction)
            ));
            register(f.addButton(
                    "savestate",
                    stateActions.getAction(SaveStateAction.saveStateUserAction)
            ));
            savedSlot = f.getSettings().getInitialStateId();
        }

        @Override
        public void reset() {
            // For example, an initial id of 7 dispatches a load of state 7 with the "system"
            // source; null, 0 or negative ids leave the view unchanged.
            if (savedSlot != null && savedSlot > 0) {
                stateActions.getDispatcher(SaveStateAction.loadStateAction).dispatch(savedSlot, "system");
            }
        }
    }

    /**
     * Returns a client bound to the configured URL, or the no-op API when the URL is empty or
     * malformed; a malformed URL is reported through the viewer context and then the no-op API is
     * returned.
     */
    protected ViewerStateApi createViewerStateApi(ViewerContext f) {
        String viewerStateUrl = f.getSettings().getViewerStateApiUrl();
        if (!StringUtils2.isEmpty(viewerStateUrl)) {
            try {
                // The client is created on the viewer's media channel under the service name
                // "ViewerState".
                return new ViewerStateApiMediaCommImpl(f.getMediaChannel().createClient(new URL(viewerStateUrl), "ViewerState"));
            } catch (MalformedURLException e) {
                f.reportError("Invalid viewer state API URL " + viewerStateUrl, "savestate", e);
            }
        }
        return ViewerStateApi.NO_VIEWER_STATE_API;
    }


	/**
	 * Accepts directories, so the user can navigate, and files whose name ends in ".msv"; the
	 * match is case-sensitive, so "STATE.MSV" is hidden.
	 */
	private static final FileFilter stateFileFilter = new FileFilter() {
		public boolean accept(File file) {
			return file.isDirectory()
					|| file.getName().endsWith(".msv");
		}
		public String getDescription() {
		// The description is looked up from the message bundle each time it is requested.
		return MessageBundle.getString("viewer.savestate.file_filter.description", new Object[0]);
	}
	};
    

}
