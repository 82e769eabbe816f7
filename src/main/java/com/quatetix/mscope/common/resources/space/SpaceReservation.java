package com.quatetix.mscope.common.resources.space;

/**
 * Space set aside for a piece of work until it is released.
 */
public final class SpaceReservation {
	private final long size;

	public SpaceReservation(long size) {
		this.size = size;
	}

	/** The space set aside, in bytes. */
	public long getSize() {
		return size;
	}
}
