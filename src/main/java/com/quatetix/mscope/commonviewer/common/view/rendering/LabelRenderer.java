package com.quatetix.mscope.commonviewer.common.view.rendering;

import annotation.actions.RenderInfo;

import com.quatetix.mscope.common.media.PixelLocation;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;

/**
 * Draws a label: lines of text on a translucent box, with a line to what the label is about when it stands apart.
 */
public final class LabelRenderer {

	private static final int MARGIN = 3;

	private LabelRenderer() {
	}

	/**
	 * Draws the lines of text with their box's top left corner at the location, a line joining the origin when the
	 * label does not start there.
	 *
	 * @param alpha the opacity of the box
	 */
	public static void drawLabel(PixelLocation location, PixelLocation origin, Color textColor, Color bgColor,
			float alpha, RenderInfo context, Graphics graphics, TextLayout... layouts) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float width = 0;
		float height = 0;
		for (TextLayout layout : layouts) {
			width = Math.max(width, layout.getAdvance());
			height += layout.getAscent() + layout.getDescent() + layout.getLeading();
		}
		if (!location.equals(origin)) {
			g.setColor(bgColor);
			g.drawLine(origin.getX(), origin.getY(), location.getX(), location.getY());
		}
		Graphics2D box = (Graphics2D) g.create();
		box.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		box.setColor(bgColor);
		box.fillRect(location.getX(), location.getY(), Math.round(width) + 2 * MARGIN, Math.round(height) + 2 * MARGIN);
		box.dispose();
		g.setColor(textColor);
		float y = location.getY() + MARGIN;
		for (TextLayout layout : layouts) {
			y += layout.getAscent();
			layout.draw(g, location.getX() + MARGIN, y);
			y += layout.getDescent() + layout.getLeading();
		}
		g.dispose();
	}
}
