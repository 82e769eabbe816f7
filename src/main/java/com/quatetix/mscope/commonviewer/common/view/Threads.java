package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Swing bindings made and taken away on the Swing thread.
 */
public final class Threads {

	private Threads() {
	}

	/**
	 * Performs the action when the key stroke is typed in the component's window; disposing the overlay takes the
	 * binding away.
	 */
	public static Overlay bindKeyStroke(final KeyStroke stroke, final Action action, final JComponent component) {
		final Object key = action;
		SwingThreads.invokeLater(new Runnable() {
			@Override
			public void run() {
				component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, key);
				component.getActionMap().put(key, new AbstractAction() {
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
