/*
 * Makes mouse listeners that perform the action for source "user" on every click, without checking
 * isEnabled and whatever the mouse button or click count.
 */
package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.commonviewer.common.actionng.Action;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Runs an action when the user clicks a close mark.
 */
public final class CloseClickListener {

	private CloseClickListener() {
	}

	public static MouseListener forAction(final Action action) {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				action.perform("user");
			}
		};
	}
}
