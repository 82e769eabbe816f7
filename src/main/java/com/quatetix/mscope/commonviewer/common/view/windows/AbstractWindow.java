/*
 * Builds a floating Swing window inside a shared window container: a black-bordered panel with a
 * fixed-height gradient header (icon, bold title, close label) above a content component. After
 * construction a subclass must call initialize, which stores the content, defers the layout build
 * through SwingThreads.invokeLater, attaches to the window model and observes the close action.
 * Model changes refresh the title, tooltip and visibility, and close-action events refresh the
 * close icon. A Toolkit-wide mouse listener raises the window on clicks inside it and switches its
 * opacity as the pointer enters or leaves. destroy defers the matching teardown.
 */
package com.quatetix.mscope.commonviewer.common.view.windows;

import annotation.actions.MessageBundle;
import annotation.actions.ObserverAdapter;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.ImageLoader;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.BackgroundPainter;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.listener.CloseClickListener;
import com.quatetix.mscope.commonviewer.common.view.listener.WindowDragListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Implements AWTEventListener so it can be registered with the default Toolkit and see every mouse
 * event in the application, not only those aimed at this panel.
 */
abstract class AbstractWindow extends JPanel implements Disposable, ModelObserver, ModelChangeListener, AWTEventListener {

	/**
	 * Icon for window
	 */
	private static final Icon bullseyeIcon = new ImageIcon(ImageLoader.loadImage(MessageBundle
			.getString("config.img.branding.aurora.bullseye12x12")));
	/**
	 * Close icon for window
	 */
	private static final Icon closeIcon = new ImageIcon(ImageLoader.loadImage(MessageBundle
			.getString("config.img.window.close")));

	/**
	 * Unique identifier for this window
	 */
	private final String identifier;

	/**
	 * model
	 */
	private final WindowModel model;

	/**
	 * close action
	 */
	private final Action windowCloseAction;

	/**
	 * Container of windows
	 */
	private final WindowContainer windowContainer;

	/**
	 * Header
	 */
	private JComponent headerPanel;

	/**
	 * Window header label
	 */
	private JLabel headerLabel;

	/**
	 * Close button
	 */
	private JLabel closeLabel;

	/**
	 * content
	 */
	private JComponent content;

	/**
	 * Constructor
	 * 
	 * @param identifier
	 *            unique identifier
	 * @param model
	 *            window model
	 * @param windowContainer
	 *            container of windows
	 * @param windowCloseAction
	 *            Action to close window
	 */
	AbstractWindow(String identifier, WindowModel model, Action windowCloseAction, WindowContainer windowContainer) {
		// Only stores references; no child components exist until initialize is called and its
		// deferred layout build has run.
		this.identifier = identifier;
		this.model = model;
		this.windowCloseAction = windowCloseAction;
		this.windowContainer = windowContainer;
	}

	/**
	 * Sets the content of the window and builds its layout
	 * 
	 * @param content
	 *            content shown in the window
	 */
	protected void initialize(JComponent content) {
		// Must be assigned before buildLayout because the deferred runnable reads this field, not
		// a parameter.
		this.content = content;
		buildLayout();
		// Attaching here means onModelChanged can fire before the deferred layout has created the
		// header, which is why refresh null-checks both header fields.
		model.attach(this);
		windowCloseAction.addObserver(closeActionObserver);
	}

	@Override
	public void destroy() {
		SwingThreads.invokeLater(new Runnable() {
			@Override
			public void run() {
				setLayout(null);
				removeAll();
				model.detach(AbstractWindow.this);
				windowCloseAction.removeObserver(closeActionObserver);
				closeActionObserver = null;
				// The default Toolkit holds its listeners, so without this removal the panel would
				// keep receiving every mouse event after teardown.
				Toolkit.getDefaultToolkit().removeAWTEventListener(AbstractWindow.this);
				content = null;
				headerPanel = null;
				headerLabel = null;
				closeLabel = null;
			}
		});
	}

	/**
	 * build layout 
	 */
	private void buildLayout() {
		SwingThreads.invokeLater(new Runnable() {
			public void run() {
				setLayout(new BorderLayout());
				setOpaque(false);
				setBorder(BorderFactory.createLineBorder(Color.BLACK));

				// Add content
				final JComponent component = content;
				if (component != null) {
					add(component, BorderLayout.CENTER);
				}

				// Add header
				headerPanel = new HeaderPanel();

				// Add bullseye icon
				JLabel iconLabel = new JLabel(bullseyeIcon);
				iconLabel.setOpaque(false);
				iconLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
				headerPanel.add(iconLabel, BorderLayout.WEST);

				headerLabel = new JLabel();
				headerLabel.setOpaque(false);
				headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD).deriveFont(12.0F));
				headerPanel.add(headerLabel, BorderLayout.CENTER);

				closeLabel = new JLabel();
				closeLabel.setOpaque(false);
				closeLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
				// A click on this label fires windowCloseAction through CloseClickListener.
				closeLabel.addMouseListener(CloseClickListener.forAction(windowCloseAction));
				headerPanel.add(closeLabel, BorderLayout.EAST);

				// Add listener to header to allow dragging windows around
				WindowDragListener dragListener = new WindowDragListener(AbstractWindow.this) {
					@Override
					public void mouseDragged(MouseEvent e) {
						super.mouseDragged(e);
						windowContainer.windowDragged(AbstractWindow.this);
					}

					@Override
					public void mouseReleased(MouseEvent e) {
						super.mouseReleased(e);
						windowContainer.windowReleased(AbstractWindow.this);
					}
				};
				headerPanel.addMouseListener(dragListener);
				headerPanel.addMouseMotionListener(dragListener);
				add(headerPanel, BorderLayout.NORTH);

				// add listener to this window to allow raising the window if clicked
				Toolkit.getDefaultToolkit().addAWTEventListener(AbstractWindow.this,
						AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
				// Lets this panel receive its own mouse events in addition to the Toolkit-wide
				// listener added just above.
				enableEvents(AWTEvent.MOUSE_EVENT_MASK);

				// Runs once the labels exist, so model and action state that arrived before the
				// layout was built gets applied here.
				refresh();
				refreshCloseIcon();
			}
		});
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public void onModelChanged(ModelChangeEvent event) {
		refresh();
	}

	/**
	 * Copies the title and tooltip from the model, then syncs visibility. The window is raised
	 * only on a hidden-to-shown change: model visible while the panel is hidden gives
	 * setVisible(true) plus raiseWindow, while an already visible panel is not raised again.
	 */
	private void refresh() {
		JLabel hLabel = this.headerLabel;
		if (hLabel != null) {
			hLabel.setText(model.getTitle());
		}
		JComponent hPanel = this.headerPanel;
		if (hPanel != null) {
			hPanel.setToolTipText(model.getTooltip());
		}

		// Update visibility as needed
		boolean isVisible = isVisible();
		boolean shouldBeVisible = model.isWindowVisible();

		if (isVisible != shouldBeVisible) {
			setVisible(shouldBeVisible);
			if (shouldBeVisible) {
				windowContainer.raiseWindow(AbstractWindow.this);
			}
		}

		revalidate();
	}

	private void refreshCloseIcon() {
		JLabel cLabel = this.closeLabel;
		if (cLabel != null) {
			// Without the close icon the label stays in the header, empty, and still carries the
			// action's tooltip.
			cLabel.setIcon(windowCloseAction.isEnabled("user") ? closeIcon : null);
			cLabel.setToolTipText(windowCloseAction.getToolTipText("user"));
		}
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		if (event instanceof MouseEvent) {
			if (((MouseEvent) event).getSource() instanceof Component) {
				final MouseEvent mouseEvent = (MouseEvent) event;
				final Component source = (Component) mouseEvent.getSource();

				final Point pointInWindow = SwingUtilities.convertPoint(source, mouseEvent.getPoint(),
						AbstractWindow.this);
				// Bounds are half-open: with a width of 200, x = 199 is inside and x = 200 is
				// outside.
				final boolean inBounds = pointInWindow.x >= 0 && pointInWindow.x < getWidth() && pointInWindow.y >= 0
						&& pointInWindow.y < getHeight();

				final Container parent = getParent();
				// getButton() is 0 for events with no button change, such as plain motion, so only
				// presses, releases and clicks with a button can raise the window.
				if (inBounds && mouseEvent.getButton() > 0 && parent != null) {
					Point pointInParent = SwingUtilities.convertPoint(source, mouseEvent.getPoint(), parent);
					Component component = SwingUtilities.getDeepestComponentAt(parent, pointInParent.x, pointInParent.y);
					// The deepest component at the point must belong to this window, so a click
					// inside this window's bounds that lands on another window drawn on top does
					// not raise this one.
					if (component != null && SwingUtilities.isDescendingFrom(component, AbstractWindow.this)) {
						// Only raise window if the clicked source is inside of our window
						windowContainer.raiseWindow(this);
					}
				}

				// Update frame opacity as needed
				if (inBounds != isOpaque()) {
					// The frame is opaque while the pointer is inside it and transparent once it
					// leaves; repaint runs only when that state flips.
					setOpaque(inBounds);
					repaint();
				}
			}
		}
	}

	@Override
	public void setOpaque(boolean b) {
		// Keeps the content's opacity in step with the frame; content is null before the layout is
		// built and after destroy.
		final JComponent c = content;
		if (c != null) {
			c.setOpaque(b);
		}
		super.setOpaque(b);
	}

	/**
	 * Retrieve this object as a JComponent for adding to a panel
	 * 
	 * @return this object
	 */
	@Override
	public JComponent asComponent() {
		return this;
	}

	@Override
	public String toString() {
		return "Window " + identifier;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// A non-opaque panel gets its background from BackgroundPainter; the default painting
		// fills the background only for opaque components.
		if (!isOpaque()) {
			BackgroundPainter.paintBackground(getBackground(), getSize(), (Graphics2D) g);
		}
		super.paintComponent(g);
	}

	/**
	 * Header Panel on the window
	 */
	private static class HeaderPanel extends JPanel {

		/**
		 * Constructor
		 */
		HeaderPanel() {
			super(new BorderLayout());
		}

		@Override
		public Dimension getPreferredSize() {
			// Preferred, minimum and maximum sizes all report a height of exactly 20, with the
			// width taken from the preferred size, so BorderLayout keeps the header at 20 pixels.
			return new Dimension(super.getPreferredSize().width, 20);
		}

		@Override
		public Dimension getMinimumSize() {
			return new Dimension(super.getPreferredSize().width, 20);
		}

		@Override
		public Dimension getMaximumSize() {
			return new Dimension(super.getPreferredSize().width, 20);
		}

		@Override
		protected void paintComponent(Graphics g) {
			// The gradient runs from light gray at the top to gray at the bottom and is drawn on a
			// copy of the graphics, so its paint setting does not leak into later drawing.
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setPaint(new GradientPaint(0, 0, Color.LIGHT_GRAY, 0, getSize().height, Color.GRAY));
			g2d.fillRect(0, 0, getSize().width, getSize().height);
			g2d.dispose();

			// Draw transparent
			super.setOpaque(false);
			super.paintComponent(g);
			super.setOpaque(true);
		}
	}

	
	/**
	 * Assigned by its field initializer before the constructor body runs, so initialize can
	 * register it; every event from the close action refreshes the close icon and tooltip.
	 */
	private SlideSetObserver<ActionEvent2> closeActionObserver = new ObserverAdapter<ActionEvent2>() {
		@Override
		protected void onEvent(ActionEvent2 what) {
			refreshCloseIcon();
		};
	};
}
