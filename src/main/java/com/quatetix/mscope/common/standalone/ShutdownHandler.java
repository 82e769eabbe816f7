package com.quatetix.mscope.common.standalone;

/**
 * Releases what a program holds when its window closes or its host ends it.
 */
public interface ShutdownHandler {

    void shutdown();
}
