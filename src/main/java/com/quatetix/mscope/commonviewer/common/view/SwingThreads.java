package com.quatetix.mscope.commonviewer.common.view;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Runs work on the Swing event thread.
 */
public final class SwingThreads {

	private SwingThreads() {
	}

	/**
	 * Runs the task on the Swing event thread: at once when called there, else queued.
	 */
	public static void invokeLater(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}

	/**
	 * Runs the task on the Swing event thread and waits for it; at once when called on that thread.
	 */
	public static void invokeAndWait(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	/**
	 * Enables or disables the component on the Swing event thread.
	 */
	public static void setEnabled(final JComponent component, final boolean enabled) {
		invokeLater(new Runnable() {
			@Override
			public void run() {
				component.setEnabled(enabled);
			}
		});
	}

	/**
	 * Gives the component one size: its minimum, preferred and maximum size.
	 */
	public static void setFixedSize(JComponent component, int width, int height) {
		Dimension size = new Dimension(width, height);
		component.setMinimumSize(size);
		component.setPreferredSize(size);
		component.setMaximumSize(size);
	}

	/**
	 * @return true when there is no display, so views need not update
	 */
	public static boolean isUpdateSuppressed() {
		return !isSwingEnabled();
	}

	/**
	 * @return true when a display is there for Swing to show windows on
	 */
	public static boolean isSwingEnabled() {
		return !GraphicsEnvironment.isHeadless();
	}
}
