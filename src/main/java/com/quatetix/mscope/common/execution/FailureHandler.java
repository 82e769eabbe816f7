/*
 * Callback told when a ProcessExecutable fails, with two shared instances: NO_OP drops the failure
 * and DEFAULT logs it as a warning. OutOfMemoryException wraps an OutOfMemoryError in a checked
 * Exception so that it can reach handleFailure.
 */
package com.quatetix.mscope.common.execution;

import org.apache.log4j.Logger;

/**
 * Is told when a <code>ProcessExecutable</code> fails.
 */
public interface FailureHandler
{
    /** Ignores failures. */
    FailureHandler NO_OP = new FailureHandler()
    {
        @Override
        public void handleFailure(ProcessExecutable source, Exception exception)
        {
        }
    };

    /** Logs failures. */
    FailureHandler DEFAULT = new FailureHandler()
    {
        @Override
        public void handleFailure(ProcessExecutable source, Exception exception)
        {
            // The message uses the source's toString, and passing the exception also logs its
            // stack trace.
            Logger.getLogger(FailureHandler.class).warn("Execution of " + source + " failed", exception);
        }
    };

    void handleFailure(ProcessExecutable source, Exception exception);

    /**
     * Reports that a process ran out of memory.
     */
    class OutOfMemoryException extends Exception
    {
        public OutOfMemoryException(OutOfMemoryError cause)
        {
            super("Out of memory", cause);
        }
    }
}
