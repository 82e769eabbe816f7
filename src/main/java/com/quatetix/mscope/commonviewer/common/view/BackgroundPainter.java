package com.quatetix.mscope.commonviewer.common.view;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Paints the half see-through background of the panels that lie over the image.
 */
public final class BackgroundPainter {

	private BackgroundPainter() {
	}

	public static void paintBackground(Color background, Dimension size, Graphics2D g) {
		paintBackground(0.75f, background, size, g);
	}

	/**
	 * Fills the area of the size with the background colour, as opaque as the alpha says.
	 */
	public static void paintBackground(float alpha, Color background, Dimension size, Graphics2D g) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g2d.setColor(background);
		g2d.fillRect(0, 0, size.width, size.height);
		g2d.dispose();
	}
}
