package com.quatetix.mscope.commonviewer.common.view.windows;

import annotation.actions.MessageBundle;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.ImageLoader;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPanel;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

final class ResizingWindow extends AbstractWindow {

	private static final Icon resizeIcon = new ImageIcon(ImageLoader.loadImage(MessageBundle
			.getString("viewer.icon.button.map.resize")));

	/**
	 * resize action
	 */
	private final ActionDispatcher<AnchorPosition> resizeAction;

	/**
	 * ui panel
	 */
	private final JComponent content;
	
	private ResizeMouseAdapter resizeMouseAdapter;

	/**
	 * Constructor
	 * 
	 * @param identifier
	 *            unique identifier
	 * @param model
	 *            window model
	 * @param windowCloseAction
	 *            close action
	 * @param resizeAction
	 *            resize action
	 * @param content content
	 * @param windowContainer
	 *            window container
	 */
	ResizingWindow(String identifier, WindowModel model, Action windowCloseAction,
			ActionDispatcher<AnchorPosition> resizeAction, WindowContainer windowContainer, JComponent content) {
		super(identifier, model, windowCloseAction, windowContainer);
		this.resizeAction = resizeAction;
		this.content = content;
		initialize(refresh());
	}

	private ContentLayeredPane contentLayeredPane;
	 private JLabel label;
	
	@Override
	public void destroy() {
		try {
			final ResizeMouseAdapter a = resizeMouseAdapter;
			resizeMouseAdapter = null;
			final JLabel l = label;
			label = null;
			if (a != null && l != null) {
				l.removeMouseListener(a);
				l.removeMouseMotionListener(a);
			}
			final ContentLayeredPane c = contentLayeredPane;
			contentLayeredPane = null;
			if (c != null) {
				remove(c);
			}
		}
		finally {
			super.destroy();
		}
	}
	
	private JComponent refresh() {
		contentLayeredPane = new ContentLayeredPane(content);
		label = new JLabel(resizeIcon) {
			@Override
			public boolean contains(int x, int y) {
				if(!super.contains(x, y)) {
					return false;
				}

				final double denominator = (double)x;
				final double numerator = (double) (resizeIcon.getIconHeight() - y);
				final double angle = denominator != 0 ? Math.atan(numerator / denominator) : Math.PI / 2; //90 degrees (no x)
				return angle < (Math.PI / 4); //45 degrees
			}};
		resizeMouseAdapter = new ResizeMouseAdapter(
				content, resizeAction, ResizingWindow.this);

		final OverlayComponentPanel panel = new OverlayComponentPanel();
		
		label.addMouseListener(resizeMouseAdapter);
		label.addMouseMotionListener(resizeMouseAdapter);
		
		panel.add(label, OverlayComponentPosition.SE);
		contentLayeredPane.setLayer(panel, JLayeredPane.DRAG_LAYER.intValue());
		contentLayeredPane.add(panel);
		return contentLayeredPane;
	}

	/**
	 * Fit the window to the preferred size
	 * 
	 */
	@Override
	public void fitToPreferredSize() {
		if (!isVisible()) {
			// Do nothing if window is not visible
			return;
		}

		// Resize window to fit content
		Dimension preferredSize = getPreferredSize();
		if (!getSize().equals(preferredSize)) {
			setSize(preferredSize);
		}
	}

	/**
	 * mouse adapter making this window resizable
	 */
	private static class ResizeMouseAdapter extends MouseAdapter implements MouseMotionListener {
		/**
		 * Component being resized
		 */
		private final JComponent content;

		/**
		 * Action to resizing
		 */
		private final ActionDispatcher<AnchorPosition> resizeAction;

		/**
		 * Window being resized
		 */
		private final JComponent window;

		/**
		 * Starting size of the component before the drag started
		 */
		private Dimension startSize = null;

		/**
		 * Corner being dragging from, measured relative to the parent of
		 * window
		 */
		private Point startPoint = null;

		/**
		 * Constructor
		 * 
		 * @param content
		 *            component to resize
		 * @param resizeAction
		 *            Action that will resize the window
		 * @param window
		 *            window being resized
		 */
		private ResizeMouseAdapter(JComponent content,
				ActionDispatcher<AnchorPosition> resizeAction, JComponent window) {
			super();
			this.content = content;
			this.resizeAction = resizeAction;
			this.window = window;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			startSize = content.getSize();
			startPoint = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), window.getParent());
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			Point point = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), window.getParent());
			int width = startSize.width + (point.x - startPoint.x);
			int height = startSize.height + (point.y - startPoint.y);
			resizeAction.dispatch(new AnchorPosition(width, height), "user");
		}

		@Override
		public void mouseMoved(MouseEvent e) {
		}
	}
	
	private static class ContentLayeredPane extends JLayeredPane {
		
		private final JComponent content;
		
		private ContentLayeredPane(final JComponent content) {
			this.content = content;
			layoutContent();
		}
		
		private void layoutContent() {
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						layoutContent();
					}
				});
			}
			else {
				final int contentLayer = DEFAULT_LAYER.intValue();
				setLayer(content, contentLayer);
				add(content);
			}
		}

		@Override
		public Dimension getPreferredSize() {
			return content.getPreferredSize();
		}
		
		@Override
		public Dimension getMinimumSize() {
			return content.getMinimumSize();
		}
		
		@Override
		public Dimension getMaximumSize() {
			return content.getMaximumSize();
		}
		
		@Override
		public void setOpaque(boolean isOpaque) {
			content.setOpaque(isOpaque);
			super.setOpaque(isOpaque);
		}
		
		@Override
		public final void doLayout() {
			// Make sure content is centered and all others are placed above
			synchronized (getTreeLock()) {
				layoutChildren();
			}
		}
		/**
		 * Centers the content and stretches all other children over the whole pane.
		 */
		protected void layoutChildren() 
		{
			int w = getWidth();
			int h = getHeight();

			for (final Component c : getComponents()) {
				if (c == content) {
					c.setSize(c.getPreferredSize());
					c.setLocation((w - c.getWidth()) / 2, (h - c.getHeight()) / 2);
				} else {
					c.setBounds(0, 0, w, h);
				}
			}
		}
	}
}
