package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import annotation.actions.ImageData;

import com.quatetix.mscope.common.media.AnchorPosition;

import java.awt.Graphics2D;

/**
 * A component part that paints on the image display, over the image.
 */
public interface ImageDisplayPainter {

	/**
	 * Paints over the image shown.
	 *
	 * @param viewSize the size of the display
	 */
	void paint(Graphics2D g, AnchorPosition viewSize, ImageData image);

	/**
	 * Tells the painter how to have the display painted again; the display calls it when the painter is added.
	 */
	void setRepaintTarget(Runnable repaint);
}
