package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import annotation.actions.ImageData;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;

import java.awt.Graphics2D;

/**
 * The view options of an image display.
 */
public interface ImageDisplayViewOptions {

	ImageDisplayViewOptions EMPTY = new ImageDisplayViewOptions() {
		@Override
		public void paint(Graphics2D g, AnchorPosition size, ImageData image, RenderingTarget target) {
		}
	};

	/**
	 * Paints the overlays of the display over an image of the size showing what the image data describes.
	 */
	void paint(Graphics2D g, AnchorPosition size, ImageData image, RenderingTarget target);
}
