package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import annotation.actions.AbstractEventSource;
import annotation.actions.ClipRequest;
import annotation.actions.ImageData;
import annotation.actions.PaintContext;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;

import java.awt.Graphics2D;

/**
 * An overlay that a component paints over the image of an image display, on the targets it is rendered for.
 */
public abstract class ImageDisplayOverlay extends AbstractEventSource<ClipRequest> implements ClipRequest {

	/**
	 * @return whether the overlay is painted on the target
	 */
	public abstract boolean isRenderedFor(RenderingTarget target);

	/**
	 * Paints the overlay over a view of the given size showing the image.
	 */
	public abstract void paintOverlay(Graphics2D graphics, AnchorPosition viewSize, ImageData image);

	/**
	 * @return the name of the group of overlays it belongs to
	 */
	public abstract String getGroupName();

	@Override
	public void paint(Graphics2D overlayBufferGraphics, Graphics2D mainBufferGraphics, Graphics2D directGraphics,
			PaintContext context) {
		if (isRenderedFor(RenderingTarget.SCREEN)) {
			paintOverlay(directGraphics, context.getViewSize(), context.getImage());
		}
	}

	@Override
	public String getName() {
		return getGroupName();
	}

	/**
	 * Has the overlay painted again.
	 */
	protected void requestRepaint() {
		notifyObservers(this);
	}
}
