package com.quatetix.mscope.commonviewer.common.basic;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;

/**
 * Where the mouse is over an image display: relative to the whole image, and in the display's pixels.
 */
public final class ImageDisplayCallback {

	/** The mouse is not over the image. */
	public static final ImageDisplayCallback NONE = new ImageDisplayCallback(RelativeLocation.NONE, PixelLocation.NONE,
			PixelLocation.NONE);

	private final RelativeLocation relativeLocation;
	private final PixelLocation viewLocation;
	private final PixelLocation pixelLocation;

	/**
	 * @param pixelLocation the location in pixels of the slide at the size the display shows it
	 */
	public ImageDisplayCallback(RelativeLocation relativeLocation, PixelLocation viewLocation, PixelLocation pixelLocation) {
		this.relativeLocation = relativeLocation;
		this.viewLocation = viewLocation;
		this.pixelLocation = pixelLocation;
	}

	public RelativeLocation getRelativeLocation() {
		return relativeLocation;
	}

	public PixelLocation getViewLocation() {
		return viewLocation;
	}

	public PixelLocation getPixelLocation() {
		return pixelLocation;
	}
}
