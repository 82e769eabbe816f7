package com.quatetix.mscope.common.media;

/**
 * An immutable rotation of the slide image about its center, clockwise, in radians
 * within [0, 2&pi;).
 */
public final class Rotation {

	public static final Rotation NONE = new Rotation(0);

	public final double radians;

	private Rotation(double radians) {
		this.radians = radians;
	}

	/** The rotation by the given angle, brought within [0, 2&pi;). */
	public static Rotation fromRadians(double radians) {
		double r = radians % (2 * Math.PI);
		if (r < 0) {
			r += 2 * Math.PI;
		}
		return r == 0 ? NONE : new Rotation(r);
	}

	/** The angle in whole degrees, for display. */
	public String getLabel() {
		return Math.round(Math.toDegrees(radians)) + "\u00b0";
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Rotation && Double.compare(radians, ((Rotation) o).radians) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(radians);
	}
}
