package com.quatetix.mscope.common.execution;

/**
 * A unit of work that can be executed by an executor. The priority tells the
 * executor how urgent the work is; work that became OBSOLETE is skipped.
 */
public interface Executable
{
    /**
     * The urgency of an executable, from the most to the least urgent.
     */
    enum Priority
    {
        HIGH_PRIORITY,
        DEFAULT_PRIORITY,
        LOW_PRIORITY,
        OBSOLETE
    }

    Priority getPriority();

    /**
     * Executes the work in the calling thread.
     */
    void execute();
}
