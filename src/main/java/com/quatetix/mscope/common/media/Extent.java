package com.quatetix.mscope.common.media;

/**
 * An immutable physical size on the slide, in millimetres.
 */
public final class Extent {

	private final double width;
	private final double height;

	public Extent(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
