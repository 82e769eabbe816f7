package com.quatetix.mscope.common.media;

/**
 * An immutable physical position on the slide, in millimetres.
 */
public final class Offset {

	private final double x;
	private final double y;

	public Offset(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
