package com.quatetix.mscope.common.execution;

/**
 * Runs a <code>Runnable</code> as a process without a result.
 */
public class RunnableExecutable extends ProcessorExecutable<Object, Object>
{
    public RunnableExecutable(final Runnable runnable)
    {
        super(in -> {
            runnable.run();
            return null;
        }, null);
    }
}
