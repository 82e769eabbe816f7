package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;

/**
 * A layer painted over the image; it asks the display to paint it again when it changes.
 */
public abstract class ImageDisplayOverlay implements ImageDisplayPainter, Disposable {
	private volatile Runnable repaint;

	/** Whether the layer is painted on the target (the screen, a print). */
	public abstract boolean supportsTarget(RenderingTarget target);

	/** The name of the layer. */
	public abstract String layerName();

	@Override
	public void setRepaintTarget(Runnable repaint) {
		this.repaint = repaint;
	}

	/** Has the display painted again. */
	protected void repaint() {
		Runnable target = repaint;
		if (target != null) {
			target.run();
		}
	}

	@Override
	public void destroy() {
		repaint = null;
	}
}
