package com.quatetix.mscope.common.media;

/**
 * What the media server tells of a media image: its size in pixels and the size of a pixel.
 */
public final class ImageInfo {

	private final AnchorPosition size;
	private final double scale;

	/**
	 * @param scale the size of a pixel in microns, or 0 when not known
	 */
	public ImageInfo(AnchorPosition size, double scale) {
		this.size = size;
		this.scale = scale;
	}

	public AnchorPosition getSize() {
		return size;
	}

	public double getScale() {
		return scale;
	}
}
