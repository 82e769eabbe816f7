package com.quatetix.mscope.common.resources.space.memory;

/**
 * Tells how much memory the program may use.
 */
public final class MemoryMonitor {

	private static final MemoryMonitor instance = new MemoryMonitor();

	private MemoryMonitor() {
	}

	public static MemoryMonitor getInstance() {
		return instance;
	}

	/** The most memory the program may use, in bytes. */
	public long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}
}
