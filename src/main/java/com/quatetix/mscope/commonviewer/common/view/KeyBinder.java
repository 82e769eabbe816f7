package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Binds keys to actions.
 */
public interface KeyBinder {

	/** Binds the key in the whole program: pressing it anywhere performs the action. */
	KeyBinder DEFAULT = new KeyBinder() {
		@Override
		public Overlay bind(final KeyStroke key, final Action action) {
			final KeyEventDispatcher dispatcher = new KeyEventDispatcher() {
				@Override
				public boolean dispatchKeyEvent(KeyEvent e) {
					if (KeyStroke.getKeyStrokeForEvent(e).equals(key) && action.isEnabled("user")) {
						action.perform("user");
						return true;
					}
					return false;
				}
			};
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
			return new Overlay() {
				@Override
				public void dispose() {
					KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
				}
			};
		}
	};

	/** Performs the action when the key is pressed, while the overlay stays. */
	Overlay bind(KeyStroke key, Action action);
}
