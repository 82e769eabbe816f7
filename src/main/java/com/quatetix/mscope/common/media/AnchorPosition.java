package com.quatetix.mscope.common.media;

/**
 * An immutable width and height in pixels: the size of an image, a level, a tile or a
 * viewport, or a displacement between two pixel positions.
 */
public final class AnchorPosition {

	public static final AnchorPosition ZERO = new AnchorPosition();

	private final int width;
	private final int height;

	public AnchorPosition() {
		this(0, 0);
	}

	public AnchorPosition(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public AnchorPosition(AnchorPosition other) {
		this(other.width, other.height);
	}

	/** The pixel size of a relative area within an image of the given size. */
	public AnchorPosition(MediaArea area, AnchorPosition imageSize) {
		this((int) Math.round(area.getWidth() * imageSize.width), (int) Math.round(area.getHeight() * imageSize.height));
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	public AnchorPosition scale(double factor) {
		return new AnchorPosition((int) Math.round(width * factor), (int) Math.round(height * factor));
	}

	/** The size at the given pyramid level, each level halving the one above (rounding up). */
	public AnchorPosition atLevel(int level) {
		int d = (1 << level) - 1;
		return new AnchorPosition((width + d) >> level, (height + d) >> level);
	}

	/** The displacement in the opposite direction. */
	public AnchorPosition flipped() {
		return new AnchorPosition(-width, -height);
	}

	/** The length of this displacement. */
	public double length() {
		return Math.hypot(width, height);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AnchorPosition)) {
			return false;
		}
		AnchorPosition other = (AnchorPosition) o;
		return width == other.width && height == other.height;
	}

	@Override
	public int hashCode() {
		return 31 * width + height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
