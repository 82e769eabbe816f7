package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Swing bindings made and taken away on the Swing thread.
 */
public final class Threads {

	private Threads() {
	}

	/**
	 * Performs the action when the key stroke is typed in the component's window, except a key that a text field
	 * with the focus types or moves with (one without Ctrl, Alt or Meta, other than a function key or Escape);
	 * disposing the overlay takes the binding away.
	 */
	public static Overlay bindKeyStroke(final KeyStroke stroke, final Action action, final JComponent component) {
		final Object key = action;
		SwingThreads.invokeLater(new Runnable() {
			@Override
			public void run() {
				component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, key);
				component.getActionMap().put(key, new AbstractAction() {
					@Override
					public boolean isEnabled() {
						int code = stroke.getKeyCode();
						return !(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JTextComponent)
								|| (stroke.getModifiers() & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK
										| InputEvent.META_DOWN_MASK)) != 0
								|| code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12 || code == KeyEvent.VK_ESCAPE;
					}

					@Override
					public void actionPerformed(ActionEvent e) {
						if (action.isEnabled("keyboard")) {
							action.perform("keyboard");
						}
					}
				});
			}
		});
		return new Overlay() {
			@Override
			public void dispose() {
				SwingThreads.invokeLater(new Runnable() {
					@Override
					public void run() {
						component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(stroke);
						component.getActionMap().remove(key);
					}
				});
			}
		};
	}
}
