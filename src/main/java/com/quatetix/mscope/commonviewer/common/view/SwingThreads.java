package com.quatetix.mscope.commonviewer.common.view;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs work on the Swing event thread.
 */
public final class SwingThreads {

	private SwingThreads() {
	}

	/**
	 * Queues the task on the Swing event thread.
	 */
	public static void invokeLater(Runnable task) {
		SwingUtilities.invokeLater(task);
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
	 * @return true when a display is there for Swing to show windows on
	 */
	public static boolean isSwingEnabled() {
		return !GraphicsEnvironment.isHeadless();
	}
}
