/*
 * Drags a component within its parent. A press records the grab point in the component's
 * coordinates, each drag moves the component so that point stays under the mouse, and a release
 * ends the drag.
 */
package com.quatetix.mscope.commonviewer.common.view.listener;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Moves a window within its parent while the user drags it.
 */
public class WindowDragListener extends MouseAdapter {
	private final Component window;
	private Point grab;

	public WindowDragListener(Component window) {
		this.window = window;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		grab = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), window);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Does nothing for a drag with no recorded press, or for a window that has no parent.
		if (grab != null && window.getParent() != null) {
			Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), window.getParent());
			// For example, a window grabbed at (10, 5) and dragged to (110, 45) in the parent
			// moves to (100, 40).
			window.setLocation(p.x - grab.x, p.y - grab.y);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		grab = null;
	}
}
