package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The windows over an image view: a see-through panel as large as the view that keeps each window at the size of its
 * content and within the view, where its header is dragged to, and brings a clicked window in front of the others.
 */
public class WindowPanel extends JPanel implements WindowContainer {

	public WindowPanel() {
		super(null);
		setOpaque(false);
	}

	/**
	 * Opens a window over the view, at its upper left, that shows the content while the model says it is visible;
	 * its close mark performs the close action, its resize corner dispatches the size asked for.
	 */
	public Overlay openWindow(String identifier, JComponent content, WindowModel model, Action closeAction,
			ActionDispatcher<AnchorPosition> resizeAction) {
		final ResizingWindow window = new ResizingWindow(identifier, model, closeAction, resizeAction, this, content);
		add(window);
		revalidate();
		return new Overlay() {
			@Override
			public void dispose() {
				remove(window);
				window.destroy();
			}
		};
	}

	@Override
	public Dimension getPreferredSize() {
		final Container parent = getParent();
		return parent != null ? parent.getSize() : super.getPreferredSize();
	}

	@Override
	public void doLayout() {
		for (Component window : getComponents()) {
			((ModelChangeListener) window).fitToPreferredSize();
			keepWithin(window);
		}
	}

	private void keepWithin(Component window) {
		window.setLocation(Math.max(0, Math.min(window.getX(), getWidth() - window.getWidth())),
				Math.max(0, Math.min(window.getY(), getHeight() - window.getHeight())));
	}

	@Override
	public void raiseWindow(ModelChangeListener window) {
		setComponentZOrder(window.asComponent(), 0);
		repaint();
	}

	@Override
	public void windowDragged(ModelChangeListener window) {
		keepWithin(window.asComponent());
	}

	@Override
	public void windowReleased(ModelChangeListener window) {
		keepWithin(window.asComponent());
	}
}
