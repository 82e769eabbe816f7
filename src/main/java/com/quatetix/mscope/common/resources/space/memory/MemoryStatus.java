package com.quatetix.mscope.common.resources.space.memory;

/**
 * The memory the program uses.
 */
public final class MemoryStatus {
    private static final MemoryStatus INSTANCE = new MemoryStatus();

    private MemoryStatus() {
    }

    public static MemoryStatus getInstance() {
        return INSTANCE;
    }

    /**
     * @return the bytes of the heap in use
     */
    public long getMemoryBytes() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
