/*
 * Binds a Swing button to an action. Each click performs the action for source "user", and an
 * observer re-reads the action's enabled state for "user" whenever the action reports a change.
 * Only ActionEntry actions get a text and a name, both taken from their key. destroy removes both
 * the click listener and the observer.
 */
package com.quatetix.mscope.commonviewer.common.view.buttons;

import annotation.actions.ActionEntry;
import annotation.actions.MessageBundle;

import com.quatetix.mscope.common.media.ImageLoader;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.ButtonLookAndFeel;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;

/**
 * A button that performs an action, enabled while the action is; its text is the message
 * {@code viewer.action.<action key>}.
 */
public class SimpleActionNoParamButton extends JButton implements Disposable {

	private final Action action;

	private final ActionListener listener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Does not check isEnabled here; it relies on the button being disabled, since a
			// disabled JButton fires no action events.
			action.perform("user");
		}
	};

	private final SlideSetObserver<ActionEvent2> enabler = new SlideSetObserver<ActionEvent2>() {
		@Override
		public void onChanged(ActionEvent2 source) {
			// The observer may be told on any thread, so the update moves to the Swing thread, and
			// runs at once when it is already there.
			SwingThreads.invokeLater(new Runnable() {
				@Override
				public void run() {
					setEnabled(action.isEnabled("user"));
				}
			});
		}
	};

	public SimpleActionNoParamButton(Action action) {
		this.action = action;
		if (action instanceof ActionEntry) {
			// Lower-cases the key with the root locale, so the message key does not change with
			// the default locale. For example, a key ZoomIn gives the message viewer.action.zoomin
			// and the name zoomin.
			String key = String.valueOf(((ActionEntry<?>) action).getKey()).toLowerCase(Locale.ROOT);
			setText(MessageBundle.getString("viewer.action." + key));
			setName(key);
		}
		addActionListener(listener);
		action.addObserver(enabler);
		// Takes the action's state at construction; the observer covers later changes.
		setEnabled(action.isEnabled("user"));
	}

	@Override
	public void destroy() {
		removeActionListener(listener);
		action.removeObserver(enabler);
	}

	/** Shows the icon the message bundle names under the key. */
	public void setIconKey(String key) {
		setIcon(new javax.swing.ImageIcon(ImageLoader.loadImage(MessageBundle.getString(key))));
	}

	public void setStyle(ButtonLookAndFeel style) {
		style.apply(this);
	}
}
