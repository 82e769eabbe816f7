package com.quatetix.mscope.common.media;

/**
 * An immutable position in pixels within an image or level.
 */
public final class PixelLocation {

	public static final PixelLocation NONE = new PixelLocation();

	private final int x;
	private final int y;

	public PixelLocation() {
		this(0, 0);
	}

	public PixelLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** The pixel at a relative location within an image of the given size. */
	public PixelLocation(RelativeLocation location, AnchorPosition size) {
		this((int) Math.round(location.getX() * size.getWidth()), (int) Math.round(location.getY() * size.getHeight()));
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public PixelLocation translate(AnchorPosition delta) {
		return new PixelLocation(x + delta.getWidth(), y + delta.getHeight());
	}

	/** The displacement that moves this location back to the origin. */
	public AnchorPosition negate() {
		return new AnchorPosition(-x, -y);
	}

	/** The displacement from this location to the given one. */
	public AnchorPosition offsetTo(PixelLocation other) {
		return new AnchorPosition(other.x - x, other.y - y);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PixelLocation)) {
			return false;
		}
		PixelLocation other = (PixelLocation) o;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
