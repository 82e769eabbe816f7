package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.media.MediaArea;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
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
	 * Fills the area of the size with white, as opaque as the alpha says.
	 */
	public static void paintBackground(float alpha, Dimension size, Graphics2D g) {
		paintBackground(alpha, Color.WHITE, size, g);
	}

	/**
	 * Marks the area (relative to the whole image) of an image of the width and height: a frame of the colour
	 * drawn over a wider frame of the outline colour; an area too small for a frame is marked by a cross.
	 */
	public static void paintPositionMarker(MediaArea area, Color color, Color outline, int width, int height,
			Graphics2D g) {
		int x = (int) Math.round(area.getX() * width);
		int y = (int) Math.round(area.getY() * height);
		int w = (int) Math.round(area.getWidth() * width);
		int h = (int) Math.round(area.getHeight() * height);
		Graphics2D g2d = (Graphics2D) g.create();
		if (w < 4 && h < 4) {
			int cx = x + w / 2;
			int cy = y + h / 2;
			g2d.setColor(outline);
			g2d.setStroke(new BasicStroke(3));
			g2d.drawLine(cx - 5, cy, cx + 5, cy);
			g2d.drawLine(cx, cy - 5, cx, cy + 5);
			g2d.setColor(color);
			g2d.setStroke(new BasicStroke(1));
			g2d.drawLine(cx - 5, cy, cx + 5, cy);
			g2d.drawLine(cx, cy - 5, cx, cy + 5);
		} else {
			g2d.setColor(outline);
			g2d.setStroke(new BasicStroke(3));
			g2d.drawRect(x, y, w, h);
			g2d.setColor(color);
			g2d.setStroke(new BasicStroke(1));
			g2d.drawRect(x, y, w, h);
		}
		g2d.dispose();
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
