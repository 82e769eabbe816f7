package com.quatetix.mscope.common.execution;

/**
 * Receives the result of a <code>ProcessExecutable</code>.
 */
public interface ResultHandler<R>
{
    void onResult(R result);
}
