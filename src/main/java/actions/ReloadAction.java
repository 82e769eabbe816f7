/*
 * Builds a load command for the media set kind the callback holds at the moment of each handle
 * call, so a reload follows the last kind accepted; the source is passed through unchanged.
 */
package actions;

import annotation.actions.ActionCommand;
import annotation.actions.ActionFactory;
import annotation.actions.ActionHandler;
import annotation.actions.Callback;

/**
 * Loads the media set last asked for again.
 */
public class ReloadAction implements ActionHandler {

	private final ActionFactory<MediaSetKind> loadFactory;
	private final Callback<MediaSetKind> requestState;

	public ReloadAction(ActionFactory<MediaSetKind> loadFactory, Callback<MediaSetKind> requestState) {
		this.loadFactory = loadFactory;
		this.requestState = requestState;
	}

	public ActionCommand handle(String source) {
		return loadFactory.createAction(requestState.get(), source);
	}
}
