package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;

import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

/**
 * Observer of a view model.
 */
public interface ModelObserver {

	/**
	 * Tells the observers on the Swing event thread.
	 */
	Executor SWING_THREAD = new Executor() {
		@Override
		public void execute(Runnable task) {
			if (SwingUtilities.isEventDispatchThread()) {
				task.run();
			} else {
				SwingUtilities.invokeLater(task);
			}
		}
	};

	/**
	 * Tells the observers on the thread that changed the model.
	 */
	Executor DIRECT = new Executor() {
		@Override
		public void execute(Runnable task) {
			task.run();
		}
	};

	void onModelChanged(ModelChangeEvent event);
}
