package com.quatetix.mscope.common.media;

/**
 * An immutable displacement between two relative locations, in fractions of the
 * image's width and height.
 */
public final class LocationOffset {

	private final double x;
	private final double y;

	/** The displacement from one relative location to another. */
	public LocationOffset(RelativeLocation from, RelativeLocation to) {
		this.x = to.getX() - from.getX();
		this.y = to.getY() - from.getY();
	}

	/** The relative displacement of a pixel displacement within an image of the given size. */
	public LocationOffset(AnchorPosition delta, AnchorPosition size) {
		this.x = (double) delta.getWidth() / size.getWidth();
		this.y = (double) delta.getHeight() / size.getHeight();
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
