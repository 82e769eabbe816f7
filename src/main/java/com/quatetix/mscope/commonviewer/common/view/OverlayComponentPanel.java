package com.quatetix.mscope.commonviewer.common.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A see-through panel that lays each child at its {@link OverlayComponentPosition}, at its preferred size.
 */
public class OverlayComponentPanel extends JPanel {

	public OverlayComponentPanel() {
		super(new OverlayLayout());
		setOpaque(false);
	}

	/** Lays each child of a container at its position (the constraint it is added with), at its preferred size. */
	public static class OverlayLayout implements LayoutManager2 {
		private final Map<Component, OverlayComponentPosition> positions = new HashMap<Component, OverlayComponentPosition>();

		@Override
		public void addLayoutComponent(Component comp, Object constraints) {
			positions.put(comp, (OverlayComponentPosition) constraints);
		}

		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
			positions.remove(comp);
		}

		@Override
		public void layoutContainer(Container parent) {
			int width = parent.getWidth();
			int height = parent.getHeight();
			for (Component c : parent.getComponents()) {
				Dimension size = c.getPreferredSize();
				OverlayComponentPosition position = positions.get(c);
				int x = (width - size.width) / 2;
				int y = (height - size.height) / 2;
				if (position != null) {
					switch (position) {
					case NE: case E: case SE:
						x = width - size.width;
						break;
					case SW: case W:
						x = 0;
						break;
					default:
						break;
					}
					switch (position) {
					case N: case NE:
						y = 0;
						break;
					case SE: case S: case SW:
						y = height - size.height;
						break;
					default:
						break;
					}
				}
				c.setBounds(x, y, size.width, size.height);
			}
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			return parent.getSize();
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return new Dimension(0, 0);
		}

		@Override
		public Dimension maximumLayoutSize(Container target) {
			return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
		}

		@Override
		public float getLayoutAlignmentX(Container target) {
			return 0.5f;
		}

		@Override
		public float getLayoutAlignmentY(Container target) {
			return 0.5f;
		}

		@Override
		public void invalidateLayout(Container target) {
		}
	}
}
