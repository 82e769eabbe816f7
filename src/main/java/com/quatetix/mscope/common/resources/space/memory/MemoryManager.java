package com.quatetix.mscope.common.resources.space.memory;

import com.quatetix.mscope.common.resources.space.SpaceReservation;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Sets memory aside for large images before they are made: the reservations together may take at most half of
 * the memory the program may use.
 */
public final class MemoryManager {
	private static final MemoryManager instance = new MemoryManager(MemoryMonitor.getInstance().getMaxMemory() / 2);

	private final long budget;
	private final Set<SpaceReservation> reservations = Collections.newSetFromMap(new IdentityHashMap<SpaceReservation, Boolean>());
	private long reserved;

	MemoryManager(long budget) {
		this.budget = budget;
	}

	public static MemoryManager getInstance() {
		return instance;
	}

	/**
	 * Sets the bytes aside.
	 *
	 * @return the reservation, or null when they do not fit beside the reservations held
	 */
	public synchronized SpaceReservation reserve(long bytes) {
		if (bytes < 0 || reserved + bytes > budget) {
			return null;
		}
		SpaceReservation reservation = new SpaceReservation(bytes);
		reservations.add(reservation);
		reserved += bytes;
		return reservation;
	}

	/** Gives the reservation's bytes back; a reservation released already is ignored. */
	public synchronized void release(SpaceReservation reservation) {
		if (reservations.remove(reservation)) {
			reserved -= reservation.getSize();
		}
	}
}
