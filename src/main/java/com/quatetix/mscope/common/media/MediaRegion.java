/*
 * Holds a pixel rectangle as a PixelLocation origin and an AnchorPosition size, and can derive one
 * from a relative MediaArea by scaling its corner and its size with the image's pixel size.
 * Containment and intersection treat the right and bottom edges as exclusive. translate and scale
 * return new regions rather than changing this one.
 */
package com.quatetix.mscope.common.media;

/**
 * An immutable rectangle in pixels: an origin (top left corner) and a size.
 */
public final class MediaRegion {

	/**
	 * A zero-size region at (0, 0), built through the size-only constructor.
	 */
	public static final MediaRegion EMPTY = new MediaRegion(AnchorPosition.ZERO);

	private final PixelLocation origin;
	private final AnchorPosition size;

	public MediaRegion(PixelLocation origin, AnchorPosition size) {
		this.origin = origin;
		this.size = size;
	}

	/** The region of the given size at the origin. */
	public MediaRegion(AnchorPosition size) {
		this(PixelLocation.NONE, size);
	}

	/** The pixels that a relative area covers within an image of the given size. */
	public MediaRegion(MediaArea area, AnchorPosition imageSize) {
		// Origin and size are rounded separately, so area (0.25, 0.25, 0.5, 0.5) in a 101x101
		// image gives origin 25.25 rounded to 25 and size 50.5 rounded to 51.
		this(new PixelLocation(area.getLocation(), imageSize), new AnchorPosition(area, imageSize));
	}

	public static MediaRegion of(int x, int y, int width, int height) {
		return new MediaRegion(new PixelLocation(x, y), new AnchorPosition(width, height));
	}

	public PixelLocation getOrigin() {
		return origin;
	}

	public AnchorPosition getSize() {
		return size;
	}

	public int getX() {
		return origin.getX();
	}

	public int getY() {
		return origin.getY();
	}

	public int getWidth() {
		return size.getWidth();
	}

	public int getHeight() {
		return size.getHeight();
	}

	public boolean contains(PixelLocation p) {
		// Half-open: for a 10x10 region at (0, 0), pixel (9, 9) is inside and (10, 0) is not.
		return p.getX() >= getX() && p.getY() >= getY() && p.getX() < getX() + getWidth() && p.getY() < getY() + getHeight();
	}

	public boolean intersects(MediaRegion r) {
		// Edges that only touch do not count: regions spanning x 0..10 and 10..20 fail the test
		// because 10 < 10 is false.
		return r.getX() < getX() + getWidth() && getX() < r.getX() + r.getWidth()
				&& r.getY() < getY() + getHeight() && getY() < r.getY() + r.getHeight();
	}

	public MediaRegion translate(PixelLocation by) {
		return new MediaRegion(new PixelLocation(getX() + by.getX(), getY() + by.getY()), size);
	}

	public MediaRegion scale(double factor) {
		// Origin and size are rounded independently, so the scaled far edge may differ by one
		// pixel from the original far edge scaled on its own.
		return new MediaRegion(new PixelLocation((int) Math.round(getX() * factor), (int) Math.round(getY() * factor)),
				size.scale(factor));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MediaRegion)) {
			return false;
		}
		MediaRegion other = (MediaRegion) o;
		return origin.equals(other.origin) && size.equals(other.size);
	}

	@Override
	public int hashCode() {
		return 31 * origin.hashCode() + size.hashCode();
	}

	@Override
	public String toString() {
		// Prints size, then origin, such as "10x20+3+4" for a 10x20 region at (3, 4).
		return size + "+" + getX() + "+" + getY();
	}
}
