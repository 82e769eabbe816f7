package com.quatetix.mscope.commonviewer.common.view;

import javax.swing.JComponent;

/**
 * The visibility of parts of the user interface, as something to switch on and off.
 */
public final class Visibility {

	private Visibility() {
	}

	/** Shows and hides a Swing component. */
	public static class ComponentVisibility implements Activatable {
		private final JComponent component;

		public ComponentVisibility(JComponent component) {
			this.component = component;
		}

		public void setActive(final boolean active) {
			SwingThreads.invokeAndWait(new Runnable() {
				public void run() {
					component.setVisible(active);
				}
			});
		}

		public boolean isActive() {
			return component.isVisible();
		}
	}
}
