package com.quatetix.mscope.common.media;

/**
 * A rectangle in relative coordinates (0..1 of the image's width and height): the part of
 * a slide that a region of interest, a selection or a virtual image covers.
 */
public class MediaArea {

	/** The whole image. */
	public static final MediaArea DEFAULT = new MediaArea(0, 0, 1, 1);
	/** No area. */
	public static final MediaArea NONE = new MediaArea(0, 0, 0, 0);

	private final double x;
	private final double y;
	private final double width;
	private final double height;

	public MediaArea(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public double getMaxX() {
		return x + width;
	}

	public double getMaxY() {
		return y + height;
	}

	/** The top left corner. */
	public RelativeLocation getLocation() {
		return new RelativeLocation(x, y);
	}

	/** The bottom right corner. */
	public RelativeLocation getEnd() {
		return new RelativeLocation(getMaxX(), getMaxY());
	}

	public RelativeLocation getCenter() {
		return new RelativeLocation(x + width / 2, y + height / 2);
	}

	/** Whether the area covers the whole image. */
	public boolean isComplete() {
		return x <= 0 && y <= 0 && getMaxX() >= 1 && getMaxY() >= 1;
	}

	/** Whether the location lies in the area. */
	public boolean contains(RelativeLocation location) {
		return location.getX() >= x && location.getY() >= y && location.getX() < getMaxX() && location.getY() < getMaxY();
	}
}
