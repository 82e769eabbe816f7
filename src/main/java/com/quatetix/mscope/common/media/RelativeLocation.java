package com.quatetix.mscope.common.media;

/**
 * An immutable position relative to an image's size: x and y run from 0 (left, top)
 * to 1 (right, bottom), so that it stays the same at every magnification.
 */
public final class RelativeLocation {

	/** No location: compared by identity. */
	public static final RelativeLocation NONE = new RelativeLocation(0, 0);
	public static final RelativeLocation ORIGIN = new RelativeLocation(0, 0);
	public static final RelativeLocation CENTER = new RelativeLocation(0.5, 0.5);

	private final double x;
	private final double y;

	public RelativeLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** The relative location of a pixel within an image of the given size. */
	public RelativeLocation(PixelLocation pixel, AnchorPosition size) {
		this((double) pixel.getX() / size.getWidth(), (double) pixel.getY() / size.getHeight());
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public RelativeLocation plus(LocationOffset offset) {
		return new RelativeLocation(x + offset.getX(), y + offset.getY());
	}

	/** This location brought within the image: both coordinates within [0, 1]. */
	public RelativeLocation normalize() {
		return new RelativeLocation(Math.min(Math.max(x, 0), 1), Math.min(Math.max(y, 0), 1));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RelativeLocation)) {
			return false;
		}
		RelativeLocation other = (RelativeLocation) o;
		return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Double.hashCode(x) + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
